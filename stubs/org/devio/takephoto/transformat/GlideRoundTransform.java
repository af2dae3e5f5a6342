/*
 * Stand-in for org.devio.takephoto.transformat.GlideRoundTransform: a Glide transformation that
 * centre-crops the image to the target size and rounds its corners (radius given in dp).
 */
package org.devio.takephoto.transformat;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "org.devio.takephoto.transformat.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        radius = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap rounded = TransformationUtils.roundedCorners(pool, cropped, radius);
        if (cropped != toTransform && cropped != rounded) {
            pool.put(cropped);
        }
        return rounded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
