/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The map view. It draws a plain background (no tiles are fetched) with the my-location point,
 * the markers and the info window on it. One finger pans the map; a tap clicks a marker.
 * The host calls the lifecycle methods from its own.
 */
public class TextureMapView extends FrameLayout {
    private static final int BACKGROUND_COLOR = 0xFFF2EFE9;
    private static final String STATE_KEY = "amap_map_view_state";

    private AMap map;
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;

    public TextureMapView(Context context) {
        super(context);
        init(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Restores the camera saved by onSaveInstanceState, if any.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            map.restoreState(savedInstanceState.getBundle(STATE_KEY));
        }
    }

    public void onResume() {
        map.onResume();
    }

    public void onPause() {
        map.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            Bundle state = new Bundle();
            map.saveState(state);
            outState.putBundle(STATE_KEY, state);
        }
    }

    /**
     * Stops locating and drops markers, listeners and pending callbacks.
     */
    public void onDestroy() {
        map.onDestroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger pan and tap are handled here, and a second finger does nothing. The AMap
        // view also zooms by pinch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                panning = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    panning = true;
                }
                if (panning) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    map.panFinished();
                } else {
                    map.tap(event.getX(), event.getY());
                    performClick();
                }
                panning = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (panning) {
                    map.panFinished();
                }
                panning = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
