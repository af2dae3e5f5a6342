package com.brareria.ppy.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Shape backgrounds under the name some screens use; the same shapes and argument order as
 * GradientUtils, which builds them.
 */
public class ShapeUtils {

    /**
     * (view, strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor,
     * orientation): a rounded rectangle with a three-colour gradient.
     */
    public static void setGradientBackground(View view, float strokeWidth, int strokeColor, int radius, int gradientType,
                                             int startColor, int centerColor, int endColor,
                                             GradientDrawable.Orientation orientation) {
        // Sizes in dp, colours as resource ids, 0 for none, as in GradientUtils.
        GradientUtils.setGradientBackground(view, strokeWidth, strokeColor, radius, gradientType,
                startColor, centerColor, endColor, orientation);
    }

    /**
     * (view, width, height, color): an oval dot of that size in dp.
     */
    public static void setOvalBackground(View view, int width, int height, int color) {
        // The same oval as GradientUtils.setDotBackground; this is only the other name.
        GradientUtils.setDotBackground(view, width, height, color);
    }
}
