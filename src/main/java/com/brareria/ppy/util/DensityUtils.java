package com.brareria.ppy.util;

/**
 * Unit conversion; the same as SystemUtils.dpToPx, under the name some screens use.
 */
public class DensityUtils {
    public static int dp2px(float dp) {
        // Same pixels as SystemUtils.dpToPx.
        return SystemUtils.dpToPx(dp);
    }
}
