/*
 * onInterceptTouchEvent records where each gesture begins. Once a move turns out mostly
 * horizontal, it stops intercepting for the rest of that gesture; otherwise the refresh layout
 * handles it as usual.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh layout that leaves sideways drags to its children, so a banner inside it can
 * still be swiped.
 */
public class MySwipeRefresh extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean sideways;

    public MySwipeRefresh(Context context) {
        this(context, null);
    }

    public MySwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts undecided.
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example: with a touch slop of 8px, a move of 20px across and 5px down marks the
                // gesture sideways, and the flag holds until the next down even if the finger
                // later turns vertical.
                if (sideways || (dx > touchSlop && dx > Math.abs(ev.getY() - downY))) {
                    sideways = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
