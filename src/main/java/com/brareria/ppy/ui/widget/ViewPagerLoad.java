package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a Banner page's image (a URL, file or resource) with Glide.
 */
public class ViewPagerLoad {

    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(path).into(imageView);
    }
}
