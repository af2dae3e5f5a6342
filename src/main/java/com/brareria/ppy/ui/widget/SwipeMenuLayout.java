/*
 * Children sit in one horizontal line from the padding onward, and the row slides by setting its
 * own scrollX anywhere from 0 to the summed width of the visible menu children.
 * onInterceptTouchEvent decides whether a gesture becomes a drag, onTouchEvent follows the finger
 * and picks open or closed on release, and the Scroller animates the settle through computeScroll.
 * Every instance shares the static openRow, which names the row last opened so another row can
 * close it.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * List row whose first child is the content and whose further children are menu buttons laid out
 * to its right; dragging the row left reveals them. A tap on the content of an open row closes
 * it, a tap on a menu button clicks it and closes the row. When exclusive, opening or touching a
 * row closes the one open before.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * close() clears it, and so does detaching, when it points at this row.
     */
    private static SwipeMenuLayout openRow;

    private final int touchSlop;
    private final Scroller scroller;
    private boolean swipeEnabled = true;
    private boolean exclusive = true;
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public SwipeMenuLayout setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
        return this;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A menu child laid out past the right edge comes into view only as scrollX grows.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int menuWidth() {
        int width = 0;
        // Starts at 1 to leave out the content child; GONE buttons add nothing.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Stops a running settle so the new touch works from the current scroll position.
                scroller.forceFinished(true);
                if (exclusive && openRow != null && openRow != this) {
                    openRow.close();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                break;
            case MotionEvent.ACTION_UP:
                // A tap, not a drag, on an open row; the x is in view coordinates, so x below
                // width - scrollX lands on the visible content.
                if (!dragging && getScrollX() > 0) {
                    boolean onContent = ev.getX() < getWidth() - getScrollX();
                    close();
                    // Intercepting a content tap keeps the content from clicking; a button tap is
                    // not intercepted, so the button gets the up and clicks while the row closes.
                    return onContent;
                }
                break;
        }
        return dragging;
    }

    private void startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            // Keeps the parent list from treating the gesture as a vertical scroll while the row
            // is dragged; released on up or cancel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claims the gesture so the moves reach this view even when no child handled the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                if (dragging) {
                    // Example: scrollX 50, previous x 300 and current x 280 give 70, then clamped
                    // between 0 and menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Settles open only past halfway, e.g. with a 200px menu a release at scrollX
                    // 120 opens and at 100 closes.
                    if (getScrollX() > menuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (getScrollX() > 0) {
                    close();
                }
                return true;
        }
        return true;
    }

    private void open() {
        if (exclusive && openRow != null && openRow != this) {
            openRow.close();
        }
        openRow = this;
        smoothScrollTo(menuWidth());
    }

    private void close() {
        if (openRow == this) {
            openRow = null;
        }
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates over 200ms from the current offset; computeScroll applies each step.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Requests another frame until the Scroller reports it is finished.
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openRow == this) {
            openRow = null;
        }
        scroller.forceFinished(true);
        // A row taken off screen comes back closed with no animation running, and openRow no
        // longer points at it.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
