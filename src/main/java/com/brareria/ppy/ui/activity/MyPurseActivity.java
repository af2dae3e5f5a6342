/*
 * Shows the user's balance of pibi (the in-app coins), opens the bill screen and starts a top-up.
 * The balance is drawn at three points with the same formatting: from the cached user info in
 * AMTApplication when the screen opens, again when the profile request in initData returns, and
 * again when a top-up event with code 36 arrives through RxBus. initView must run before initData,
 * since initData writes into balanceText. Request start, end and error are ignored, so on a failed
 * profile load the cached balance stays on screen.
 */
package com.brareria.ppy.ui.activity;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.presenter.MyProfileRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.PiBiListDialog;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;

/**
 * Description：我的钱包界面
 */
public class MyPurseActivity extends BaseActivity {

    PublicTitle title;

    TextView payButton;

    TextView balanceText;

    /**
     * Latest user data; replaced by the cached application copy or by the profile request result.
     */
    UserInfo userInfo;

    MyProfileRequest walletPresenter;

    String detailRequestTag = "MyDetailPresenter";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_purse;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this, false);
        // The profile is fetched from the server while the cached balance is shown at once below;
        // whichever result arrives later overwrites the text.
        walletPresenter = new MyProfileRequest(detailRequestTag, this);
        walletPresenter.loadMyProfile();
        RxBus.getDefault().register(this);

        userInfo = AMTApplication.getUserInfo();
        // The last character of the formatted balance string is drawn at 11dp and in normal style,
        // so it stands apart from the rest of the number.
        String pibi = AppUtils.formatString(R.string.pibi_num_ge, userInfo.getP_money());
        int len = pibi.length();
        Spannable spe = new SpannableString(pibi);
        spe.setSpan( new AbsoluteSizeSpan(11, true),
                len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spe.setSpan( new StyleSpan(Typeface.NORMAL),
                len - 1, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        balanceText.setText(spe);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(title.getLeftIv(), this);
        ClickUtils.setClickListener(title.getRightTv(), this);
        ClickUtils.setClickListener(payButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);
        payButton = findViewById(R.id.pay_tv);
        balanceText = findViewById(R.id.pibi_num);
        title.setTitleTv("我的皮币");
        title.getRightTv().setText("我的账单");
        // Fills the pay button with a left-to-right gradient of three colours and a corner radius
        // of 50.
        GradientUtils.setGradient(payButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    public void onViewClick(View view, Object result) {
        int clickId = view.getId();
        if(clickId == R.id.public_title_left) {
            finish();
        }else if(clickId == R.id.public_title_right) {
            //皮币详单
            AppUtils.launchActivity(this, PiBiDetailActivity.class, false);
        }else if(clickId == R.id.pay_tv) {
            //充值皮币
            new PiBiListDialog(this, 36).show();
        }
    }

    @RxSubscribe(code = 36, observeOnThread = EventThread.MAIN)
    public void piBiTopup(String success) {
        userInfo = AMTApplication.getUserInfo();
        String pibi = AppUtils.formatString(R.string.pibi_num_ge, userInfo.getP_money());
        int len = pibi.length();
        Spannable spe = new SpannableString(pibi);
        spe.setSpan( new AbsoluteSizeSpan(11, true),
                len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spe.setSpan( new StyleSpan(Typeface.NORMAL),
                len - 1, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        balanceText.setText(spe);
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String errorCode, String msg) {

    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        // Only the profile request is handled; its result replaces userInfo and the balance text
        // is rebuilt with the same last-character styling as in initData.
        if(TextUtils.equals(detailRequestTag, tag)) {
            userInfo = (UserInfo) result;
            String pibi = AppUtils.formatString(R.string.pibi_num_ge, userInfo.getP_money());
            int len = pibi.length();
            Spannable spe = new SpannableString(pibi);
            spe.setSpan( new AbsoluteSizeSpan(11, true),
                    len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spe.setSpan( new StyleSpan(Typeface.NORMAL),
                    len - 1, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            balanceText.setText(spe);
        }
    }
}
