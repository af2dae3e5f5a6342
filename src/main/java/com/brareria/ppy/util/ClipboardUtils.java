package com.brareria.ppy.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * Copying to the clipboard, and the input rules the login and password screens check
 * (callers strip the spaces of the "xxx xxxx xxxx" phone format first).
 */
public class ClipboardUtils {
    /** A mainland China mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /**
     * A password: 6 to 12 letters or digits (the password fields accept at most 12 characters
     * from forgot_three_password_limit_hint, which is the letters and digits).
     */
    private static final Pattern PASSWORD = Pattern.compile("[0-9a-zA-Z]{6,12}");
    /** An SMS verification code: 4 to 6 digits. */
    private static final Pattern CODE = Pattern.compile("\\d{4,6}");

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip label is fixed; only the text matters to the paste.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static boolean isMobile(String mobile) {
        // matches() needs the whole string, so spaces, a "+86" prefix or a twelfth digit fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isMobileNumber(String mobile) {
        // Same rule as isMobile.
        return isMobile(mobile);
    }

    public static boolean isMobileValid(String mobile) {
        return isMobile(mobile);
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isPasswordValid(String password) {
        // Same rule as isPassword.
        return isPassword(password);
    }

    public static boolean isCodeValid(String code) {
        // Only the code is trimmed. Surrounding spaces make a mobile number or a password fail.
        return code != null && CODE.matcher(code.trim()).matches();
    }
}
