/*
 * Turns clicks in an EmojiAdapter grid into edits of one EditText: the last cell sends a delete
 * key, and any other cell inserts that emoji's character at the cursor. getInstance returns one
 * shared helper and stores the latest context passed in. setEditText must be called before a click
 * arrives, since the listener reads the field at click time.
 */
package com.brareria.ppy.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * 表情输入设置类
 */
public class EmojiInputHelper {

    private static Context context;
    private EditText editText;

    private static EmojiInputHelper instance;
    public static EmojiInputHelper getInstance(Context context) {
        EmojiInputHelper.context = context;
        if (instance == null) {
            synchronized (EmojiInputHelper.class) {
                if (instance == null) {
                    instance = new EmojiInputHelper();
                }
            }
        }
        return instance;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        // Each call returns a new listener, but all of them write to the EditText currently held
        // by the shared instance, so calling setEditText again redirects every grid.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter =  parent.getAdapter();
                // Clicks from grids backed by any other adapter are ignored.
                if(adapter instanceof EmojiAdapter) {
                    EmojiAdapter emojiAdapter = ((EmojiAdapter) adapter);
                    // position为最后一项时表示删除，不是最后一项时向输入框插入表情
                    if (position == emojiAdapter.getCount() - 1) {
                        // A single ACTION_DOWN delete key event is sent, so the EditText removes
                        // text just as a press of the delete key would.
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_DEL));
                    } else {
                        EmojiUtil.Emoji item = emojiAdapter.getEmoji(position);
                        int start = editText.getSelectionStart();
                        StringBuilder s = new StringBuilder(editText.getText()
                                .toString());
                        // The code point becomes one char, or two for a code point above U+FFFF,
                        // and is inserted at the selection start; any selected text stays after it
                        // and is not replaced.
                        s.insert(start, new String(Character.toChars(item.codePoint)));
                        // The whole text is rebuilt through parseEmoji and set back, which moves
                        // the cursor, so it is placed again after the insert: with the cursor at 2
                        // and a two-char emoji, it ends at 4.
                        editText.setText(EmojiUtil.parseEmoji(s.toString()));
                        editText.setSelection(start
                                + new String(Character.toChars(item.codePoint)).length());
                    }
                }
            }
        };
    }
}
