/*
 * Takes a phone number from the launching intent, asks for an SMS code at once, and once the code
 * entry widget reports a finished code, sends either a phone login or a phone-binding request with
 * the extra account fields from the intent. Each request object is created with its own tag, and
 * the results come back through onRequestSuccess and onRequestError, which branch on that tag. A
 * code result, success or failure, starts a countdown that locks the resend button. A login or
 * bind result stores the token, mobile and user info, sets the push alias once, and opens either
 * nickname editing or the main screen.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.presenter.LoginRequest;
import com.brareria.ppy.presenter.BindPhoneRequest;
import com.brareria.ppy.presenter.PhoneCodeRequest;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.CodeEditView;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CodeActivity extends BaseActivity {

    /**
     * Filled in initViews; the remaining view fields below are set there too.
     */
    CodeEditView codeEditView;
    TextView hintTv;
    TextView getCodeTv;
    ImageView backIv;
    TextView phoneTv;
    PhoneCodeRequest getCodePresenter;
    BindPhoneRequest bindPhonePresenter;
    LoginRequest loginPresenter;
    String telephone;
    private String mobile;
    /**
     * Tags are handed to each request and compared in the result callbacks to tell which request
     * answered.
     */
    String getCodeTag = "getCode";
    String bindPhoneTag = "WxBindPhonePresenter";
    String loginTag = "login";
    boolean isBind = false;
    String openId;
    String headImg;
    String nickName;
    boolean isCounting=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code;
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusBarDarkFont(this, false);
        Intent intent = getIntent();
        telephone = intent.getStringExtra("phone");
        // The request uses this space-free copy and the label shows the raw text, so "123 456" is
        // sent as "123456". The "phone" extra must be present, or replaceAll throws a
        // NullPointerException.
        mobile = telephone.replaceAll(" ", "");
        isBind = intent.getBooleanExtra("isBind", false);
        openId = intent.getStringExtra("openId");
        headImg = intent.getStringExtra("headImg");
        nickName = intent.getStringExtra("nickName");
        if (isBind) {
            // Code type "4" is requested in bind mode and "3" otherwise; onViewClick repeats the
            // same choice for the resend button.
            requestCode("4");
        } else {
            requestCode("3");
        }
        phoneTv.setText("验证码已发送至 " + telephone);
    }

    private void requestCode(String type) {
        // Built lazily and then reused, so every later resend goes through the same tag.
        if (getCodePresenter == null) {
            getCodePresenter = new PhoneCodeRequest(getCodeTag, this);
        }
        getCodePresenter.loadPhoneCode(mobile, type);
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(getCodeTv, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        codeEditView = findViewById(R.id.codeEditView);
        hintTv = findViewById(R.id.hint);
        getCodeTv = findViewById(R.id.get_code_tv);
        backIv = findViewById(R.id.back_iv);
        phoneTv = findViewById(R.id.phone);
        // The callback fires when the widget reports a finished code, so the request is sent with
        // no submit button.
        codeEditView.setOnInputEndCallBack(new CodeEditView.OnInputEndCallBack() {
            @Override
            public void onInputChanged(String code) {

            }

            @Override
            public void onInputEnd(String code) {
                if (isBind) {
                    if (bindPhonePresenter == null) {
                        bindPhonePresenter = new BindPhoneRequest(bindPhoneTag, CodeActivity.this);
                    }
                    // The files map stays empty unless a head image downloads; both bindPhone
                    // calls take it.
                    Map<String, File> files = new HashMap<>();
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", mobile);
                    params.put("code", code);
                    params.put("openid", openId);
                    params.put("nickname", nickName);
                    params.put("wx_nickname", nickName);
                    // With no head image, the bind request is sent without one.
                    if (!TextUtils.isEmpty(headImg)) {
                        // Downloads the image off the main thread and hands the file back on the
                        // main thread. bindUntilEvent drops the result if the activity is
                        // destroyed first, so no request is sent after that.
                        Observable.just(headImg)
                                .map(new Function<String, File>() {
                                    @Override
                                    public File apply(@NonNull String s) throws Exception {
                                        File file = GlideImageLoader.getInstance().downloadToFile(s);
                                        if (file == null) {
                                            // RxJava 2 does not allow null values, so a failed
                                            // download becomes an empty-path File, and its
                                            // exists() check in accept fails.
                                            file = new File("");
                                        }
                                        return file;
                                    }
                                })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(CodeActivity.this.<File>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(@NonNull File file) throws Exception {
                                        if (file != null && file.exists()) {
                                            files.put("head_img", file);
                                            bindPhonePresenter.bindPhone(files, params);
                                        } else {
                                            // If the image can't be used, no bind request is sent;
                                            // the user sees an error toast and must enter the code
                                            // again.
                                            dismissLoading();
                                            showToast(R.string.base_info_error_img_hint);
                                        }
                                    }
                                });
                    } else {
                        bindPhonePresenter.bindPhone(files, params);
                    }
                } else {
                    // Login mode sends only type, phone and code; the extra account fields are
                    // used only in bind mode.
                    if (loginPresenter == null) {
                        loginPresenter = new LoginRequest(loginTag, CodeActivity.this);
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "1");
                    params.put("phone", mobile);
                    params.put("code", code);
                    loginPresenter.login(params);
                }
            }
        });
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onViewClick(View v, Object tag) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.get_code_tv) {
            if (isBind) {
                requestCode("4");
            } else {
                requestCode("3");
            }
        }
    }

    @Override
    public void onError(String tag) {

    }

    @Override
    public void onRequestError(String tag, String errCode, String msg) {
        // Skips UI work once the activity is finishing, such as after it launched the next screen.
        if (!isFinishing()) {
            if (TextUtils.equals(getCodeTag,tag)){
                // A failed code request also starts the countdown, so resend stays locked for the
                // full period either way.
                startCountdown();
            }
            // The server message goes to the inline hint for every tag, including failed logins
            // and binds.
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText(msg);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(getCodeTag, tag)) {
                showToast(R.string.login_getcode_suc);
                startCountdown();
            } else if (TextUtils.equals(loginTag, tag) || TextUtils.equals(bindPhoneTag, tag)) {
                // Both the login and the bind request are expected to deliver a UserInfo here; any
                // other type throws ClassCastException.
                UserInfo userInfo = (UserInfo) data;
                // LoginRequest keeps the token of a login; a binding's token is kept here.
                PreferenceUtil.put("KEY_TOKEN", userInfo.getToken());
                if (!TextUtils.isEmpty(mobile)) {
                    PreferenceUtil.put("KEY_MOBILE", mobile);
                    userInfo.setMobile(mobile);
                }
                AMTApplication.setUserInfo(userInfo);
                UserInfoStore.getInstance().saveUserInfo(userInfo);
                // The alias is written only while the stored one is empty, so later logins keep
                // the first user id as the push alias.
                String alias = (String) PreferenceUtil.get("KEY_ALIAS", "");
                if (TextUtils.isEmpty(alias)) {
                    PreferenceUtil.put("KEY_ALIAS", userInfo.getUserId());
                    JPushInterface.setAlias(this, 1, userInfo.getUserId());
                }
                // With is_perfect 0 the nickname screen opens and this activity stays; only the
                // other branch sets the login flag and goes to MainActivity.
                if (userInfo.getIs_perfect() == 0) {
                    Intent intent = new Intent(this, EditUserNicknameActivity.class);
                    startActivity(intent);
                } else {
                    PreferenceUtil.put("KEY_IS_LOGIN", true);
                    AppUtils.launchActivity(this, MainActivity.class, true);
                }
            }
        }
    }


    /**
     * Called only when the countdown ends. The retry text is set whatever the flag, and colour
     * follows the enabled state.
     */
    private void updateGetCodeButton(boolean enabled) {
        getCodeTv.setEnabled(enabled);
        if (enabled) {
            getCodeTv.setTextColor(AppUtils.getColor(R.color.color_008cff));
        } else {
            getCodeTv.setTextColor(AppUtils.getColor(R.color.color_cbcbcb));
        }
        getCodeTv.setText(R.string.login_getcode_retry);
    }

    // 60-second countdown before the code can be requested again
    private void startCountdown() {
        // The first tick comes at once, and take(61) gives ticks 0..60. The map turns these into
        // 60 down to 0, so the label reads 60 first and 0 last before onComplete re-enables the
        // button.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The button is disabled at subscription, before the first tick, so it
                        // can't be tapped twice.
                        isCounting = true;
                        getCodeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        showCountdown(aLong);
                    }

                    private void showCountdown(@NonNull Long aLong) {
                        getCodeTv.setText(AppUtils.formatString(R.string.login_re_getcode, aLong));
                        getCodeTv.setTextColor(AppUtils.getColor(R.color.color_cbcbcb));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // If the stream errors, the button is unlocked just as on normal
                        // completion.
                        isCounting = false;
                        updateGetCodeButton(true);
                    }

                    @Override
                    public void onComplete() {
                        isCounting = false;
                        updateGetCodeButton(true);
                    }
                });
    }
}
