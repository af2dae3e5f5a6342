/*
 * Shows a fixed list of prebuilt GridViews as pager pages, one page per view. instantiateItem
 * attaches the view at that position and returns the view itself as the page key, so
 * isViewFromObject compares by identity. destroyItem only detaches the view, and the list keeps it
 * for reuse when the page comes back.
 */
package com.brareria.ppy.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {

    private List<GridView> gridViews;

    public GridPagerAdapter(List<GridView> gridViews) {
        super();
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(gridViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(gridViews.get(position));
        return gridViews.get(position);
    }
}
