package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that never scrolls itself, for a small grid nested in a list row: it lays out all its
 * items and leaves vertical drags to the outer list.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // With no vertical scrolling the grid takes no drag, so the outer list receives it.
        return false;
    }
}
