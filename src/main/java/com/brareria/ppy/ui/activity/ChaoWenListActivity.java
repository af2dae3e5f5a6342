/*
 * Shows the article list of one class: it styles the status bar and title bar, then puts a
 * ChaoWenListFragment into the container, passing on the intent's "goodId" string as the
 * fragment's "goodId" argument. Pressing the left title icon closes the screen.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.appointment.ChaoWenListFragment;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;

/**
 * All articles of one class ("查看全部" on an article): hosts ChaoWenListFragment for the class id
 * passed as "goodId".
 */
public class ChaoWenListActivity extends BaseActivity {

    PublicTitle publicTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chaowen_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkFont(this, false);
        publicTitle = findViewById(R.id.public_title_fl);
        publicTitle.setTitleTv("帮助中心");
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("goodId", getIntent().getStringExtra("goodId"));
            ChaoWenListFragment fragment = new ChaoWenListFragment();
            fragment.setArguments(bundle);
            // Uses add rather than replace because the container is still empty on first creation.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chaowen_list_container, fragment)
                    .commit();
        }
    }

    @Override
    public void initListener() {
        // The click comes back through onClick(View, Object) below, which finishes only for the id
        // public_title_left.
        ClickUtils.bindClick(publicTitle.getLeftIv(), this);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        }
    }
}
