/*
 * Settings screen whose rows open the block list, the password, about and account-cancel screens,
 * or ask to log out. Logging out is a chain. LogoutDialog posts RxBus code 24, and logoutConfirmed
 * starts a LogoutRequest tagged logoutTag. The request's start and finish callbacks show and hide
 * the loading dialog, and its success clears the session and restarts at EntryActivity. The
 * @RxSubscribe methods are reached only while BaseActivity keeps the screen registered with RxBus,
 * from onCreate to onDestroy. The password row's label and target type both come from hasPassword,
 * so they always agree.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.presenter.LogoutRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.LogoutDialog;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;

/**
 * 设置：黑名单、修改/设置密码、关于、注销账号、退出登录
 */
public class SettingActivity extends BaseActivity {

    PublicTitle titleBar;
    TextView blockTv;
    TextView passwordTv;
    TextView aboutTv;
    TextView cancelAccountTv;
    TextView logoutTv;

    LogoutRequest logoutRequest;
    /**
     * Both the tag given to LogoutRequest and the filter in onRequestSuccess, so only the logout's
     * success ends the session.
     */
    String logoutTag = "logout";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        blockTv = findViewById(R.id.setting_block_tv);
        passwordTv = findViewById(R.id.setting_password_tv);
        aboutTv = findViewById(R.id.setting_about_tv);
        cancelAccountTv = findViewById(R.id.setting_cancel_account_tv);
        logoutTv = findViewById(R.id.setting_logout_tv);
        titleBar.setTitleTv("设置");
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(blockTv, this);
        ClickUtils.setClickListener(passwordTv, this);
        ClickUtils.setClickListener(aboutTv, this);
        ClickUtils.setClickListener(cancelAccountTv, this);
        ClickUtils.setClickListener(logoutTv, this);
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this, false);
        // The label is set once here and again in passwordSet when a password has been created
        // meanwhile.
        showPasswordRow();
    }

    /** A user who signed up by SMS code has no password yet: the row then sets one. */
    private boolean hasPassword() {
        UserInfo userInfo = getLoginUser();
        // A missing user and an empty or null password both count as no password. Such a user sees
        // "设置密码" and opens PasswordActivity with type 3.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getPassword());
    }

    private void showPasswordRow() {
        passwordTv.setText(hasPassword() ? "修改密码" : "设置密码");
    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.setting_block_tv) {
            AppUtils.launchActivity(this, BlockListActivity.class, false);
        } else if (id == R.id.setting_password_tv) {
            Intent intent = new Intent(this, PasswordActivity.class);
            // PasswordActivity types: 2 修改密码, 3 设置密码
            intent.putExtra("type", hasPassword() ? 2 : 3);
            startActivity(intent);
        } else if (id == R.id.setting_about_tv) {
            AppUtils.launchActivity(this, MySettingAboutActivity.class, false);
        } else if (id == R.id.setting_cancel_account_tv) {
            AppUtils.launchActivity(this, LogOutActivity.class, false);
        } else if (id == R.id.setting_logout_tv) {
            // Confirming the dialog posts code 24, answered by logoutConfirmed.
            new LogoutDialog(this, 24).showDialog();
        }
    }

    @RxSubscribe(code = 24, observeOnThread = EventThread.MAIN)
    public void logoutConfirmed(String s) {
        // Built on the first confirmation and reused for later ones, all under the same tag.
        if (logoutRequest == null) {
            logoutRequest = new LogoutRequest(logoutTag, this);
        }
        logoutRequest.logout();
    }

    /** Code 82: PasswordActivity (type 3) has set a password, so the row now changes it. */
    @RxSubscribe(code = 82, observeOnThread = EventThread.MAIN)
    public void passwordSet(String s) {
        showPasswordRow();
    }

    @Override
    public void onRequestStart(String tag) {
        // Cancelable. BaseActivity.showLoading keeps a dialog that is already showing rather than
        // stacking a second one.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        // Skips the clean-up when the screen is already closing, or when the success belongs to a
        // request with another tag.
        if (isFinishing() || !TextUtils.equals(logoutTag, tag)) {
            return;
        }
        // Same clean-up as the other log-outs: login flag off, stored user cleared, back to entry.
        PreferenceUtil.put("KEY_IS_LOGIN", false);
        AMTApplication.setUserInfo((UserInfo) null);
        UserInfoStore.getInstance().clearUserInfo();
        Intent intent = new Intent();
        intent.setClass(this, EntryActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole current task, so Back cannot return to this or
        // any other signed-in screen, and EntryActivity becomes the task's root.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestError(String tag, String code, String message) {
        // Failures are not filtered by tag; any message is toasted while the screen is still open.
        if (!isFinishing()) {
            showToast(message);
        }
    }
}
