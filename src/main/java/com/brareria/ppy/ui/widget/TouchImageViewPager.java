package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for TouchImageViews: a two-finger gesture is never taken from the image (it is a pinch),
 * and a one-finger drag on a zoomed image turns the page only from the image's edge (through the
 * image's canScrollHorizontally).
 */
public class TouchImageViewPager extends ViewPager {

    public TouchImageViewPager(Context context) {
        super(context);
    }

    public TouchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A second pointer means a pinch. The pager then skips its own intercept logic, and the
        // image keeps the gesture.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
