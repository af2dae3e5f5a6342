/*
 * Turns dp sizes and colour resource ids into a new GradientDrawable and sets it as a view's
 * background. Every public method forwards to one of four builders (rectangle, corners, gradient,
 * oval) and then to apply. The many names therefore differ only in which builder their argument
 * list reaches, and one name with other parameter types can give a different shape. The builders
 * share the helpers dp, color and stroke, which hold the rules for zero and negative values. No
 * state is kept between calls.
 */
package com.brareria.ppy.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Shape backgrounds for views, built as GradientDrawables. The screens use several names for the
 * same few shapes; the arguments always come in the same order:
 * <ul>
 * <li>(view, strokeWidth, strokeColor, radius, solidColor): a rounded rectangle;</li>
 * <li>(view, strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor):
 * a rectangle with its own radius per corner;</li>
 * <li>(view, strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor,
 * orientation): a rounded rectangle filled with a three-colour gradient;</li>
 * <li>(view, width, height, color): an oval dot of that size (for page indicators).</li>
 * </ul>
 * Sizes are in dp. Colours are color resource ids; 0 means none (no stroke, transparent fill).
 * A null view is ignored.
 */
public class GradientUtils {

    // ---- rounded rectangle: (view, strokeWidth, strokeColor, radius, solidColor)

    public static void setBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        // The int radius widens to the builder's float, so this form takes whole dp only. A radius
        // of 0 gives square corners.
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void applyBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void applyBorder(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    /**
     * In this five-argument form applyGradient fills with a single solid colour. Only the
     * nine-argument overload below builds a gradient.
     */
    public static void applyGradient(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void applyStrokeBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    /**
     * Like applyGradient, the five-argument setGradientBackground draws a plain rounded rectangle.
     * It differs from the gradient overload only by its parameter count.
     */
    public static void setGradientBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    /**
     * setRoundBackground has three overloads, chosen here by the number of arguments: five give
     * this rectangle, eight give the per-corner shape and four give the oval dot.
     */
    public static void setRoundBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void setShapeBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void setShapeBg(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void setSolidBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void setSolidCorner(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    public static void setStrokeBackground(View view, float strokeWidth, int strokeColor, int radius, int solidColor) {
        apply(view, rectangle(strokeWidth, strokeColor, radius, solidColor));
    }

    // ---- radius per corner: (view, strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor)

    public static void setBorderBackground(View view, float strokeWidth, int strokeColor, float topLeft, float topRight,
                                           float bottomRight, float bottomLeft, int solidColor) {
        // Radii go clockwise from the top left, and each is converted from dp on its own, so a
        // corner of 0 or less stays square.
        apply(view, corners(strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor));
    }

    public static void setCornerBackground(View view, float strokeWidth, int strokeColor, float topLeft, float topRight,
                                           float bottomRight, float bottomLeft, int solidColor) {
        apply(view, corners(strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor));
    }

    public static void setCornersBackground(View view, float strokeWidth, int strokeColor, float topLeft, float topRight,
                                            float bottomRight, float bottomLeft, int solidColor) {
        apply(view, corners(strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor));
    }

    public static void setRoundBackground(View view, float strokeWidth, int strokeColor, float topLeft, float topRight,
                                          float bottomRight, float bottomLeft, int solidColor) {
        apply(view, corners(strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor));
    }

    public static void setShapeBackground(View view, float strokeWidth, int strokeColor, float topLeft, float topRight,
                                          float bottomRight, float bottomLeft, int solidColor) {
        apply(view, corners(strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor));
    }

    public static void setSolidCorners(View view, float strokeWidth, int strokeColor, float topLeft, float topRight,
                                       float bottomRight, float bottomLeft, int solidColor) {
        apply(view, corners(strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, solidColor));
    }

    // ---- gradient: (view, strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor, orientation)

    public static void setGradientBackground(View view, float strokeWidth, int strokeColor, int radius, int gradientType,
                                             int startColor, int centerColor, int endColor,
                                             GradientDrawable.Orientation orientation) {
        // gradientType goes unchanged to setGradientType, so it is expected to be one of
        // GradientDrawable's type constants such as LINEAR_GRADIENT.
        apply(view, gradient(strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor, orientation));
    }

    public static void setGradient(View view, float strokeWidth, int strokeColor, int radius, int gradientType,
                                   int startColor, int centerColor, int endColor,
                                   GradientDrawable.Orientation orientation) {
        apply(view, gradient(strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor, orientation));
    }

    public static void setGradientBg(View view, float strokeWidth, int strokeColor, int radius, int gradientType,
                                     int startColor, int centerColor, int endColor,
                                     GradientDrawable.Orientation orientation) {
        apply(view, gradient(strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor, orientation));
    }

    public static void setGradientCorners(View view, float strokeWidth, int strokeColor, int radius, int gradientType,
                                          int startColor, int centerColor, int endColor,
                                          GradientDrawable.Orientation orientation) {
        apply(view, gradient(strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor, orientation));
    }

    /**
     * With nine arguments applyBackground builds the gradient. The five-argument applyBackground
     * above gives a solid rectangle.
     */
    public static void applyBackground(View view, float strokeWidth, int strokeColor, int radius, int gradientType,
                                       int startColor, int centerColor, int endColor,
                                       GradientDrawable.Orientation orientation) {
        apply(view, gradient(strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor, orientation));
    }

    public static void applyGradient(View view, float strokeWidth, int strokeColor, int radius, int gradientType,
                                     int startColor, int centerColor, int endColor,
                                     GradientDrawable.Orientation orientation) {
        apply(view, gradient(strokeWidth, strokeColor, radius, gradientType, startColor, centerColor, endColor, orientation));
    }

    /**
     * A square-cornered linear gradient without stroke.
     */
    public static void setGradient(View view, int startColor, int centerColor, int endColor,
                                   GradientDrawable.Orientation orientation) {
        // Zeros for stroke width, stroke colour and radius mean stroke() draws nothing and dp(0)
        // leaves the corners square.
        apply(view, gradient(0, 0, 0, GradientDrawable.LINEAR_GRADIENT, startColor, centerColor, endColor, orientation));
    }

    // ---- oval dot: (view, width, height, color)

    public static void setDotBackground(View view, int width, int height, int color) {
        // Width and height are in dp and become the drawable's intrinsic size in pixels. The dot
        // has a fill and no stroke.
        apply(view, oval(width, height, color));
    }

    public static void setRoundBackground(View view, int width, int height, int color) {
        apply(view, oval(width, height, color));
    }

    // ---- builders

    static GradientDrawable rectangle(float strokeWidth, int strokeColor, float radius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // dp() turns a radius of 0 or less into 0, so no negative value reaches setCornerRadius.
        drawable.setCornerRadius(dp(radius));
        // A solidColor of 0 gives a transparent fill. With strokeWidth 1, a colour id for the
        // stroke, radius 4 and solidColor 0, only the outline shows.
        drawable.setColor(color(solidColor));
        stroke(drawable, strokeWidth, strokeColor);
        return drawable;
    }

    static GradientDrawable corners(float strokeWidth, int strokeColor, float topLeft, float topRight,
                                    float bottomRight, float bottomLeft, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float tl = dp(topLeft);
        float tr = dp(topRight);
        float br = dp(bottomRight);
        float bl = dp(bottomLeft);
        // setCornerRadii takes eight values, an x and a y radius per corner in the order top-left,
        // top-right, bottom-right, bottom-left. Repeating each value keeps the corners circular.
        // topLeft 8, topRight 8, bottomRight 0 and bottomLeft 0 round only the top edge.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        drawable.setColor(color(solidColor));
        stroke(drawable, strokeWidth, strokeColor);
        return drawable;
    }

    static GradientDrawable gradient(float strokeWidth, int strokeColor, float radius, int gradientType,
                                     int startColor, int centerColor, int endColor,
                                     GradientDrawable.Orientation orientation) {
        // A null orientation falls back to left-to-right. All three colours pass through color(),
        // so a centre colour of 0 makes the gradient pass through transparent.
        GradientDrawable drawable = new GradientDrawable(
                orientation != null ? orientation : GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{color(startColor), color(centerColor), color(endColor)});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(gradientType);
        drawable.setCornerRadius(dp(radius));
        stroke(drawable, strokeWidth, strokeColor);
        return drawable;
    }

    static GradientDrawable oval(int width, int height, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Math.round turns the converted float into whole pixels for setSize. A width or height of
        // 0 or less gives a size of 0.
        drawable.setSize(Math.round(dp(width)), Math.round(dp(height)));
        drawable.setColor(color(color));
        return drawable;
    }

    private static void stroke(GradientDrawable drawable, float width, int colorRes) {
        // A stroke is drawn only when the width is positive and the colour is non-zero, so either
        // value alone draws no stroke. Math.max keeps a positive width from becoming 0 px after
        // conversion and rounding.
        if (width > 0 && colorRes != 0) {
            drawable.setStroke(Math.max(1, Math.round(dp(width))), color(colorRes));
        }
    }

    private static int color(int colorRes) {
        // 0 maps straight to Color.TRANSPARENT and is never looked up as a resource. Any other id
        // is resolved through AppUtils.getColor.
        return colorRes == 0 ? Color.TRANSPARENT : AppUtils.getColor(colorRes);
    }

    private static float dp(float value) {
        // Values of 0 or less skip conversion and return 0, which is what makes sizes and radii at
        // or below zero mean "none".
        return value <= 0 ? 0f : SystemUtils.dpToPx(value);
    }

    private static void apply(View view, GradientDrawable drawable) {
        // Each call builds its own drawable, so no two views share a background, and changing one
        // view's shape leaves the others as they are.
        if (view != null) {
            AppUtils.setBackgroundCompat(view, drawable);
        }
    }
}
