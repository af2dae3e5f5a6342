/*
 * Lets the user pick one of two report categories for another user. Tapping either opens
 * UserReportContentActivity with the user id received from the launching intent and a type of 1 or
 * 2, and the title bar's left icon closes the screen.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;

public class UserReportActivity extends BaseActivity{

    PublicTitle titleBar;
    TextView reportTitle1;
    TextView reportTitle2;

    String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void initViews(Bundle bundle) {
        titleBar = findViewById(R.id.public_title_fl);
        reportTitle1 = findViewById(R.id.activity_user_report_title1);
        reportTitle2 = findViewById(R.id.activity_user_report_title2);
    }

    @Override
    public void initData() {
        StatusBarUtils.setImmersive(this);
        StatusBarUtils.setDarkMode(this,false);

        // Read from the "user_id" extra, which UserDetailActivity's opera sets; passed on
        // unchanged, or as null if the extra is absent.
        userId = getIntent().getStringExtra("user_id");
        titleBar.setTitleTv(getString(R.string.user_report_title));
        reportTitle1.setText(R.string.report_title1);
        reportTitle2.setText(R.string.report_title2);
    }

    @Override
    public void initListeners() {
        // All three views route their clicks to onViewClick.
        ClickUtils.setClickListener(titleBar.getLeftIv(),this);
        ClickUtils.setClickListener(reportTitle1,this);
        ClickUtils.setClickListener(reportTitle2,this);
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if(id == R.id.public_title_left){
            finish();
        } else if (id == R.id.activity_user_report_title1){
            Intent intent = new Intent(this, UserReportContentActivity.class);
            intent.putExtra("user_id",userId);
            intent.putExtra("type",1);
            startActivity(intent);
        } else if (id == R.id.activity_user_report_title2){
            Intent intent = new Intent(this, UserReportContentActivity.class);
            intent.putExtra("user_id",userId);
            intent.putExtra("type",2);
            startActivity(intent);
        }
    }
}
