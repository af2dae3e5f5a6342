package com.brareria.ppy.widget;

/**
 * 表情工具. Emoji are entered as their unicode characters (EmojiInputHelper inserts
 * Character.toChars(codePoint)); the app has no emoji images, so the system font draws them and
 * parseEmoji leaves the text as it is.
 */
public class EmojiUtil {

    /**
     * Returns the text to show for input holding emoji characters; they need no replacement, as
     * they are drawn as text.
     */
    public static CharSequence parseEmoji(String text) {
        // Null becomes an empty string, so callers can set the result on a view without a check.
        return text == null ? "" : text;
    }

    /** One emoji: its unicode code point and the drawable shown for it in the panel. */
    public static class Emoji {
        public int codePoint;
        private int resId;

        /**
         * parseEmoji uses neither field; resId matters only where the panel draws the emoji.
         */
        public Emoji(int codePoint, int resId) {
            this.codePoint = codePoint;
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }
}
