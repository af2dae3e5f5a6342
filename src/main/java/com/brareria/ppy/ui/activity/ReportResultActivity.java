/*
 * Confirms a submitted report. It shows the report_suc string in the title bar and closes when the
 * title's left icon is tapped. initView must find the title bar before initData and initListener
 * use it.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;

public class ReportResultActivity extends BaseActivity {
    PublicTitle titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_result;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initView(Bundle status) {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    public void initData() {
        titleBar.setTitleTv(getString(R.string.report_suc));
    }

    @Override
    public void initListener() {
        // The left icon is the view the click switch matches as public_title_left. No other view
        // is bound here.
        ClickUtils.bindClick(titleBar.getLeftIv(),this);
    }

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()){
            case R.id.public_title_left:
                finish();
            break;
        }
    }
}
