package com.brareria.ppy.ui.pager;

import android.view.View;

import com.brareria.ppy.ui.adapter.PageAdapter;

import java.util.List;

/**
 * Pages of the guide screen, one image view each.
 */
public class GuidePagerAdapter extends PageAdapter {

    public GuidePagerAdapter(List<View> views) {
        // One page per view in the list, in the order the views are given.
        super(views);
    }
}
