package com.brareria.ppy.util;

/**
 * Resource helpers under the name some screens use; they hand on to AppUtils.
 */
public class ResourceUtils {
    public static String formatString(int stringId, Object... format) {
        // The varargs array is handed on as it is.
        return AppUtils.formatString(stringId, format);
    }
}
