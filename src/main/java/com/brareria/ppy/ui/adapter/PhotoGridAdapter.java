package com.brareria.ppy.ui.adapter;

import android.content.Context;

import com.brareria.ppy.callback.ViewCallback;

/**
 * The feedback form's grid of picked photos with its add-photo tile; the same grid as
 * FeedbackPhotoAdapter (gap count, columns, side margin in dp, whether to show compressed paths).
 */
public class PhotoGridAdapter extends FeedbackPhotoAdapter {

    public PhotoGridAdapter(Context context, ViewCallback listener, int gap, int columns, int margin, boolean compressed) {
        super(context, listener, gap, columns, margin, compressed);
    }
}
