/*
 * Stand-in for org.devio.takephoto.transformat.SupportRSBlurTransformation: a Glide
 * transformation that shrinks the image by the sampling factor and blurs it with the given radius
 * (1-25) through the support RenderScript blur.
 */
package org.devio.takephoto.transformat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class SupportRSBlurTransformation implements Transformation<Bitmap> {

    private static final String ID = "org.devio.takephoto.transformat.SupportRSBlurTransformation";

    private final int radius;
    private final int sampling;

    public SupportRSBlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(source.getDensity());
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) source.getWidth(), height / (float) source.getHeight());
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            output.copyTo(bitmap);
        } finally {
            rs.destroy();
        }
        return BitmapResource.obtain(bitmap, pool);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SupportRSBlurTransformation && ((SupportRSBlurTransformation) o).radius == radius
                && ((SupportRSBlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
