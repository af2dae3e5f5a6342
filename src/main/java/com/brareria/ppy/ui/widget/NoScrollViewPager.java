/*
 * Wraps ViewPager so that finger swipes between pages can be turned off. While the flag is set,
 * both touch hooks return false, so the pager neither steals touches from its children nor handles
 * drags itself. Swiping starts disabled, and setNoScroll switches it.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; swiping is off by default.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * True by default, so a freshly created pager ignores swipes until setNoScroll(false) is
     * called.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
}
