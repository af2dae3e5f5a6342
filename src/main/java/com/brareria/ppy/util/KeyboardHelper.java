/*
 * Detects the soft keyboard being shown or hidden from changes in the window's visible bottom edge
 * and reports its height to one listener. The constructor sets the window to resize for the
 * keyboard and locks portrait orientation, so only the keyboard should move that edge.
 * addLayoutListener and removeLayoutListener attach and detach the same global layout listener on
 * the content view and should be called in pairs.
 */
package com.brareria.ppy.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardHelper {
    private Activity activity;
    /**
     * -1 means no layout has been seen yet; the first layout only records the bottom edge and
     * reports nothing.
     */
    private int previousBottom = -1;
    /**
     * Kept from the last show so onKeyboardHidden can report the height that has gone away.
     */
    private int keyboardHeight = 0;
    private KeyboardListener listener;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
        // Resize mode makes the visible frame shrink when the keyboard opens, which is the change
        // the layout listener measures.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void addLayoutListener() {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener() {
        ViewTreeUtils.removeOnGlobalLayoutListener(activity.findViewById(android.R.id.content), layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //判断window的可见区域大小
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = r.bottom;
            Log.d("KeyboardHelper", "onGlobalLayout: " + r + ", " + previousBottom);
            // An unchanged bottom edge means an ordinary relayout, not a keyboard change, so it
            // only updates the stored value.
            if (previousBottom == -1 || previousBottom == screenHeight) {
                previousBottom = screenHeight;
                return;
            }
            if (screenHeight < previousBottom) {
                // A smaller bottom edge means the keyboard opened; e.g. a bottom of 1920 falling
                // to 1100 reports a height of 820.
                keyboardHeight = previousBottom - screenHeight;
                if (listener != null) {
                    listener.onKeyboardShown(keyboardHeight);
                }
            } else {
                if (listener != null) {
                    listener.onKeyboardHidden(keyboardHeight);
                }
            }
            previousBottom = screenHeight;
        }
    };

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }
}
