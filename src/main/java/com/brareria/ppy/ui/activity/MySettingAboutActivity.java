/*
 * Builds the About screen: three setting rows for the about page, the user agreement and the
 * privacy policy, plus a back button in the title bar. initView looks up each row and its text
 * views, initData fills in the labels and the version text, and initListener routes row and back
 * clicks to onViewClick. Each row opens WebViewActivity with a different "type" extra.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;

public class MySettingAboutActivity extends BaseActivity {

    PublicTitle titleBar;

    FrameLayout aboutItem;
    TextView aboutLeftText;
    TextView aboutRightText;

    FrameLayout userAgreementItem;
    TextView userAgreementText;

    FrameLayout privateAgreementItem;
    TextView privateAgreementText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this, false);
        aboutLeftText.setText(R.string.setting_about);
        userAgreementText.setText(R.string.setting_user);
        privateAgreementText.setText(R.string.setting_private);
        // The version text comes from the "KEY_VERSION" preference, saved when the app starts.
        aboutRightText.setText(AppUtils.formatString(R.string.about_version, (String) PreferenceUtil.get("KEY_VERSION", "")));
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(aboutItem, this);
        ClickUtils.setClickListener(userAgreementItem, this);
        ClickUtils.setClickListener(privateAgreementItem, this);
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);

        aboutItem = findViewById(R.id.activity_setting_about);
        // All three rows reuse one item layout, so the same child ids are looked up inside each
        // row container rather than in the whole activity.
        aboutLeftText = aboutItem.findViewById(R.id.item_activity_setting_left);
        aboutRightText = aboutItem.findViewById(R.id.item_activity_setting_right);

        userAgreementItem = findViewById(R.id.activity_setting_user_agreement);
        userAgreementText = userAgreementItem.findViewById(R.id.item_activity_setting_left);

        privateAgreementItem = findViewById(R.id.activity_setting_private_agreement);
        privateAgreementText = privateAgreementItem.findViewById(R.id.item_activity_setting_left);

        titleBar.setTitleTv("关于皮皮约");
    }

    @Override
    public void onViewClick(View view, Object result) {
        int clickId = view.getId();
        // The back arrow in the title just closes the screen.
        if(clickId == R.id.public_title_left) {
            finish();
        }else if(clickId == R.id.activity_setting_about) {
            //关于皮皮约的
            Intent intents = new Intent(this, WebViewActivity.class);
            // The "type" extra tells WebViewActivity which page to open: 2 for about, 1 for the
            // user agreement and 4 for the privacy policy.
            intents.putExtra("type", 2);
            startActivity(intents);
        }else if(clickId == R.id.activity_setting_user_agreement) {
            //用户协议
            Intent intents = new Intent(this, WebViewActivity.class);
            intents.putExtra("type", 1);
            startActivity(intents);
        } else if(clickId == R.id.activity_setting_private_agreement) {
            //隐私政策
            Intent intents = new Intent(this, WebViewActivity.class);
            intents.putExtra("type", 4);
            startActivity(intents);
        }
    }
}
