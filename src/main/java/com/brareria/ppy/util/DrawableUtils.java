/*
 * Builds Drawables from bitmaps with rounded outlines. One overload hands the bitmap to the
 * support library's RoundedBitmapDrawable with a corner radius. The other paints a centre-cropped
 * circle and an optional ring onto a new square bitmap. Neither keeps any state.
 */
package com.brareria.ppy.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class DrawableUtils {

    /**
     * The bitmap with rounded corners of the given radius in pixels; null for a null bitmap.
     */
    public static Drawable createRoundedDrawable(Resources res, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        // Anti-aliasing smooths the curved corner edges.
        drawable.setAntiAlias(true);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * The bitmap cut to a circle (centre-cropped) inside a ring of the given width in pixels and
     * colour, as avatars are shown; null for a null bitmap.
     */
    public static Drawable createRoundedDrawable(Resources res, Bitmap bitmap, int borderWidth, int borderColor) {
        if (bitmap == null) {
            return null;
        }
        // The square's side is the shorter edge, so a 200x100 bitmap gives size 100 and radius 50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the middle of the bitmap fills the square: for 200x100 the offset
        // is (-50, 0), which cuts 50 px from each side.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The fill radius is reduced by half the border width so the ring stroked on the same
        // circle covers its edge and ends at the bitmap's edge: size 100 and width 4 give radius
        // 48, and the stroke reaches 50.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, paint);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return new BitmapDrawable(res, output);
    }
}
