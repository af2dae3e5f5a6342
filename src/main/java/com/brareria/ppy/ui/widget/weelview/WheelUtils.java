package com.brareria.ppy.ui.widget.weelview;

import android.content.Context;

/**
 * Size helper for the wheel views.
 */
public class WheelUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 45 dp at density 2.75 gives 123.75,
        // which becomes 124.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
