/*
 * Each public entry point ends in showMessage. Resource ids are first turned into text through the
 * application instance. showMessage then either calls display directly or, off the main thread,
 * posts the call to the main looper. display keeps the one live toast in a static field and
 * cancels it before making the next.
 */
package com.brareria.ppy.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brareria.ppy.app.AMTApplication;

/**
 * Short toasts from any thread; a new toast replaces the one still showing. Empty texts are
 * skipped. The method names are the ones the screens use; they all do the same.
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so a post from a worker thread runs display where a Toast can be
     * created.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside display, which runs only on the main thread, so it needs no
     * locking.
     */
    private static Toast toast;

    public static void show(String message) {
        showMessage(message);
    }

    public static void show(int resId) {
        showMessage(getString(resId));
    }

    public static void showRes(int resId) {
        showMessage(getString(resId));
    }

    public static void showShort(String message) {
        showMessage(message);
    }

    public static void showShort(int resId) {
        showMessage(getString(resId));
    }

    public static void showText(String message) {
        showMessage(message);
    }

    public static void showToast(String message) {
        showMessage(message);
    }

    public static void showToast(int resId) {
        showMessage(getString(resId));
    }

    private static String getString(int resId) {
        return AMTApplication.getInstance().getString(resId);
    }

    private static void showMessage(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // On the main thread the call stays synchronous, so the toast is shown before the caller
        // returns; only other threads pay for a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            display(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    display(message);
                }
            });
        }
    }

    private static void display(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AMTApplication.getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
