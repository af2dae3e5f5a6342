package com.brareria.ppy.util;

import android.os.SystemClock;
import android.view.View;

import com.brareria.ppy.callback.ViewCallback;

/**
 * Routes view clicks to a ViewCallback's onViewClick(view, data). A second click on the same
 * view within 500 ms is dropped, so a double tap cannot open a screen or send a request twice.
 * The screens use several names for the same binding.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Clicks on the view reach callback.onViewClick(view, data).
     */
    public static void bindClick(View view, final ViewCallback callback, final Object data) {
        if (view == null) {
            return;
        }
        // Each call installs a new listener with its own lastClickTime, so binding the view again
        // resets the interval.
        view.setOnClickListener(new View.OnClickListener() {
            // One interval back, so the first click always passes. With 0, a tap 200 ms after boot
            // would give 200 < 500 and be dropped.
            private long lastClickTime = -MIN_CLICK_INTERVAL;

            @Override
            public void onClick(View v) {
                // elapsedRealtime, not wall-clock time, so a clock change cannot block clicks or
                // let them through.
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                // Only accepted clicks move the mark. With taps at 0, 300 and 600 ms, the first
                // and third pass (600 - 0 >= 500).
                lastClickTime = now;
                // With a null callback, clicks are still counted and simply do nothing.
                if (callback != null) {
                    callback.onViewClick(v, data);
                }
            }
        });
    }

    /**
     * Clicks on the view reach callback.onViewClick(view, null).
     */
    public static void bindClick(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    /**
     * This and the methods below only rename bindClick(view, callback) with null data.
     */
    public static void addClickListener(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void bindSubmitClick(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void bindViewClick(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void setClick(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void setClickListener(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void setDebouncedClick(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void setOnClick(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void setOnClickListener(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }

    public static void setOnSingleClick(View view, ViewCallback callback) {
        bindClick(view, callback, null);
    }
}
