package com.brareria.ppy.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewTreeUtils {
    /**
     * Removes a global layout listener from the view's tree observer; a null view is ignored.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null listener returns here as well, so the observer is never asked to remove null.
        if (view == null || listener == null) {
            return;
        }
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
