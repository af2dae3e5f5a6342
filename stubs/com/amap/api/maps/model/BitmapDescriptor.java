/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image for a marker or the my-location point: a bitmap, or an app drawable decoded the first
 * time the map draws it.
 */
public class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * The image, or null when the bitmap was null or the resource cannot be decoded.
     */
    public Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        }
        return bitmap;
    }
}
