/*
 * Glide passes in a source bitmap and a target size, and the result is drawn into a pool bitmap
 * through a shader of the cropped image. The square corners are packed into a 4-bit number that
 * equals, hashCode and the disk cache key all use. Transforms with a different radius or different
 * corners therefore never share a cached image.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops to the target and rounds the corners with the given
 * radius in px. setBorderEdges picks corners to keep square, e.g. (false, false, true, true)
 * rounds only the top two, for an image at the top of a rounded card.
 */
public class RoundBorderTransform extends BitmapTransformation {

    private static final String ID = "com.brareria.ppy.ui.widget.RoundBorderTransform";

    private final int radius;
    private boolean squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight;

    public RoundBorderTransform(Context context, int radius) {
        this.radius = radius;
    }

    public void setBorderEdges(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        squareTopLeft = topLeft;
        squareTopRight = topRight;
        squareBottomLeft = bottomLeft;
        squareBottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth();
        int h = source.getHeight();
        // ARGB_8888 with alpha set lets the pixels outside the rounded corners stay transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP shading paints the cropped image at its own coordinates, so any shape drawn with
        // this paint shows the matching part of the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // A square corner is the rounded one painted over with a plain block.
        if (squareTopLeft) canvas.drawRect(0, 0, radius, radius, paint);
        // Each block is radius by radius, e.g. radius 20 on a 200px-wide image fills x 180 to 200
        // along the top edge.
        if (squareTopRight) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (squareBottomLeft) canvas.drawRect(0, h - radius, radius, h, paint);
        if (squareBottomRight) canvas.drawRect(w - radius, h - radius, w, h, paint);
        // Detaches the canvas from the result before it is returned.
        canvas.setBitmap(null);
        return result;
    }

    private int corners() {
        // Example: only the two bottom corners square gives 4 | 8 = 12.
        return (squareTopLeft ? 1 : 0) | (squareTopRight ? 2 : 0) | (squareBottomLeft ? 4 : 0) | (squareBottomRight ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundBorderTransform && ((RoundBorderTransform) o).radius == radius
                && ((RoundBorderTransform) o).corners() == corners();
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 31 + corners();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Adds eight bytes after the class ID: the radius and then the corner bits, each as a
        // 4-byte int.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(corners()).array());
    }
}
