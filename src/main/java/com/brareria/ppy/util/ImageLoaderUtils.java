/*
 * A lazily created singleton whose only method passes the view, the image source and the
 * placeholder on to GlideImageLoader's loadImage.
 */
package com.brareria.ppy.util;

import android.widget.ImageView;

/**
 * Image loading under the name some screens use; it hands on to GlideImageLoader.
 */
public class ImageLoaderUtils {
    private static volatile ImageLoaderUtils instance;

    private ImageLoaderUtils() {
    }

    public static ImageLoaderUtils getInstance() {
        // The volatile field and the second check inside the lock make sure only one instance is
        // created, even when threads race on the first call.
        if (instance == null) {
            synchronized (ImageLoaderUtils.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtils();
                }
            }
        }
        return instance;
    }

    public void load(ImageView imageView, Object imageObj, int placeHolder) {
        GlideImageLoader.getInstance().loadImage(imageView, imageObj, placeHolder);
    }
}
