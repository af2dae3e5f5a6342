/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager of the given view's
 * context, and does nothing if that service is not available.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

    public static void showSoftInput(View view) {
        InputMethodManager mgr = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // Focus is requested first because the input method shows the keyboard for the focused
            // view.
            view.requestFocus();
            mgr.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager mgr = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // Hiding is keyed by the view's window token, so any view attached to the same window
            // works.
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(View view) {
        InputMethodManager mgr = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // Toggling acts on the current window regardless of which view was passed; the view
            // only supplies the context.
            mgr.toggleSoftInput(0, 0);
        }
    }
}
