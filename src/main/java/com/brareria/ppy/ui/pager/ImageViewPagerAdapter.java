package com.brareria.ppy.ui.pager;

import android.view.View;

import com.brareria.ppy.ui.adapter.PageAdapter;

import java.util.List;

/**
 * Pages of the photo viewer, one zoomable image each. The start position is where the viewer
 * opens; the caller moves the pager there itself.
 */
public class ImageViewPagerAdapter extends PageAdapter {

    /**
     * The views list is passed on as is; the pager is not positioned here.
     */
    public ImageViewPagerAdapter(List<View> views, int startPosition) {
        super(views);
    }
}
