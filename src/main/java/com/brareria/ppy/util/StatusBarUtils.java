package com.brareria.ppy.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up. Screens use several names for the same two steps:
 * make the bar transparent over the screen's own background (setTransparent and its aliases),
 * and pick dark (true) or light (false) status bar icons and text (setDarkText and its aliases).
 */
public class StatusBarUtils {

    /**
     * Transparent status bar. The content view keeps its place below the bar
     * (fitsSystemWindows), so its background shows through the bar.
     */
    public static void setTransparent(Activity activity) {
        // Before Android 5.0 there is no status bar colour to set, so nothing changes.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar would override the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Lays the window out under the bar. Existing flags are kept, so a light-status-bar flag
        // from setDarkText survives either call order.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Needs setContentView to have run first. Without a content child, the layout is not
        // padded and content slides under the bar.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            // Pads the root by the bar height, so content stays below while its background shows
            // through the bar.
            root.setFitsSystemWindows(true);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).setClipToPadding(true);
            }
            // Insets are dispatched again, so this also works after the first layout.
            root.requestApplyInsets();
        }
    }

    /**
     * This and the four methods below are setTransparent under other names.
     */
    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setImmersive(Activity activity) {
        setTransparent(activity);
    }

    public static void init(Activity activity) {
        setTransparent(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparent(activity);
    }

    /**
     * Dark status bar icons and text when dark is true (for light backgrounds), light ones
     * otherwise. Android 6.0 and later.
     */
    public static void setDarkText(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs Android 6.0. Earlier versions keep their default
        // icon colour.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only this bit changes, so the layout flags from setTransparent stay set.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * In every alias below, true means dark icons, whatever the name says: setLightMode(activity,
     * true) darkens them too.
     */
    public static void setDarkFont(Activity activity, boolean dark) {
        setDarkText(activity, dark);
    }

    public static void setDarkMode(Activity activity, boolean dark) {
        setDarkText(activity, dark);
    }

    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        setDarkText(activity, dark);
    }

    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        setDarkText(activity, dark);
    }

    public static void setLightMode(Activity activity, boolean dark) {
        setDarkText(activity, dark);
    }

    public static void setLightStatusBar(Activity activity, boolean dark) {
        setDarkText(activity, dark);
    }

    public static void StatusBarLightMode(Activity activity, boolean dark) {
        setDarkText(activity, dark);
    }
}
