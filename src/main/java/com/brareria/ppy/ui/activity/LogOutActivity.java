/*
 * Shows a logout screen whose single button gets a gradient background as soon as its views are
 * found in initViews. bindListeners makes the status bar transparent with light text and routes
 * clicks from the title bar's back icon and from the button to onViewClick, which finishes the
 * activity for both.
 */
package com.brareria.ppy.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;

public class LogOutActivity extends BaseActivity {

    TextView logoutButton;
    PublicTitle titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log_out;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        logoutButton = findViewById(R.id.btn);
        // The button background runs left to right over the same three color resources
        // MainActivity uses for its selected tab text.
        GradientUtils.applyGradient(logoutButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindListeners() {
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarTextDark(this, false);
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(logoutButton, this);
    }

    @Override
    public void onViewClick(View view, Object eventData) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.btn) {
            // The button takes the same path as the back icon and only closes this screen.
            finish();
        }
    }
}
