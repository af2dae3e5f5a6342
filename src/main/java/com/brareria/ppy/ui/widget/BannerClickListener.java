package com.brareria.ppy.ui.widget;

import android.view.View;

/**
 * Click on a Banner page. onBannerClick goes to a listener set with setOnBannerClickListener,
 * onItemClick to one set with setOnItemClickListener; each caller overrides the one it uses.
 */
public abstract class BannerClickListener {

    /**
     * Both hooks are empty, so calling the one a caller did not override does nothing.
     */
    public void onBannerClick(View view, int position) {
    }

    public void onItemClick(View view, int position) {
    }
}
