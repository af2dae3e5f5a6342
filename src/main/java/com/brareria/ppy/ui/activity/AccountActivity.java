/*
 * Runs the phone-number and password login screen and hands the login result to the rest of the
 * app. Phone login sends the phone number with spaces removed and an MD5 of the password.
 * Third-party login reads the platform's stored profile through ShareSDK and sends its unionid as
 * an openid. Both paths go through the same LoginRequest, created lazily and tagged with loginTag.
 * The request reports back through showLoading, dismissLoading, showError and onLoginSuccess, and
 * onLoginSuccess stores the user and chooses the next screen. Reactive watchers on both fields
 * keep the clear icon, bold text and the login button's enabled state in step with the input.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.presenter.LoginRequest;
import com.brareria.ppy.share.ThirdPartyLoginCallback;
import com.brareria.ppy.share.ThirdPartyLoginHelper;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.ClipboardUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.InputUtils;
import com.brareria.ppy.util.Md5Utils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class AccountActivity extends BaseActivity {

    ImageView backIv;
    EditText mobileEt;
    EditText passwordEt;
    TextView forgotPasswordTv;
    TextView loginTv;
    ImageView clearIv;
    TextView agreementTv;

    /**
     * Created on first use by either login path and reused afterwards, so both paths share one
     * request object and one tag.
     */
    LoginRequest loginPresenter;

    /**
     * Passed to LoginRequest and compared in onLoginSuccess, so only results carrying this tag are
     * handled.
     */
    String loginTag = "login";
    /**
     * Set only by the phone login button, so after a third-party login it is null unless the
     * button was tapped earlier.
     */
    String mobile;



    @Override
    public void initData() {

    }


    /**
     * Profile values copied from the third-party platform on success; only unionId is sent with
     * the login request.
     */
    private String gender;
    private String nickname;
    private String avatarUrl;
    private String unionId;


    /**
     * Receives the outcome of a third-party authorization started by startThirdPartyLogin; cancel
     * and error only dismiss the loading indicator.
     */
    ThirdPartyLoginCallback platformCallback = new ThirdPartyLoginCallback() {
        @Override
        public boolean onSuccess(String platformName, HashMap<String, Object> loginInfo) {
            Platform platform = ShareSDK.getPlatform(platformName);
            if (platform != null) {
                String genderCode = platform.getDb().get("gender");
                // String concatenation turns a missing gender into the text "null", which then
                // falls into the else branches below.
                genderCode = "" + genderCode;
                // Normalizes gender to "1" or "0". For QQ a stored "0" becomes "1" and anything
                // else "0"; for other platforms a stored "2" becomes "0" and anything else,
                // including "null", becomes "1".
                if ("QQ".equals(platformName)) {
                    if (TextUtils.equals("0", genderCode)) {
                        genderCode = "1";
                    } else {
                        genderCode = "0";
                    }
                } else {
                    if (TextUtils.equals("2", genderCode))
                        genderCode = "0";
                    else
                        genderCode = "1";
                }

                gender = genderCode;
                nickname = platform.getDb().get("nickname");
                nickname = nickname + "";
                avatarUrl = platform.getDb().get("icon");
                avatarUrl = avatarUrl + "";
                unionId = platform.getDb().get("unionid");
                if (loginPresenter == null) {
                    loginPresenter = new LoginRequest(loginTag, AccountActivity.this);
                }
                Map<String, String> params = new HashMap<>();
                // Type "3" marks a third-party login, identified by the platform's unionid rather
                // than a phone number.
                params.put("type", "3");
                params.put("openid", unionId);
                loginPresenter.login(params);
            }
            return false;
        }

        @Override
        public boolean onCancel() {
            hideLoading();
            return false;
        }

        @Override
        public boolean onError() {
            hideLoading();
            return false;
        }
    };

    /**
     * 三方登录
     */
    private ThirdPartyLoginHelper thirdPartyLogin;

    /**
     * A new helper is built on each call, so the platform name and callback always belong to the
     * latest request.
     */
    private void startThirdPartyLogin(String platformName) {
        thirdPartyLogin = new ThirdPartyLoginHelper();
        thirdPartyLogin.setPlatformName(platformName);
        thirdPartyLogin.setCallback(platformCallback);
        thirdPartyLogin.login(this);
    }


    /*
     * 初始化视图
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this, false);
        backIv = findViewById(R.id.back_iv);
        mobileEt = findViewById(R.id.activity_login_mobile_et);
        passwordEt = findViewById(R.id.activity_login_password_et);
        forgotPasswordTv = findViewById(R.id.activity_login_forgot_password_tv);
        loginTv = findViewById(R.id.login_tv);
        clearIv = findViewById(R.id.activity_login_clear_iv);
        agreementTv = findViewById(R.id.activity_login_agreement_tv);
        initInputValidation();

        // LinkMovementMethod is required for the ClickableSpans below to receive taps; the
        // transparent highlight hides the default tap flash.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAgreementText(getString(R.string.login_registration_agreement));
    }

    /**
     * Makes two fixed character ranges of the agreement text clickable, each opening
     * WebViewActivity with a different "type" extra (1 or 4). The offsets 13–19 and 20–26 are
     * positions in the string resource, so editing that text means updating them, and setSpan
     * throws if the text is shorter than 26 characters.
     */
    private void setAgreementText(String textAll) {
        SpannableString spStr = new SpannableString(textAll);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountActivity.this, WebViewActivity.class);
                intent.putExtra("type", 1);
                AccountActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors the linked ranges and removes the default underline.
                ds.setColor(getResources().getColor(R.color.color_0072ff));
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountActivity.this, WebViewActivity.class);
                intent.putExtra("type", 4);
                AccountActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0072ff));
                ds.setUnderlineText(false);
            }
        }, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(spStr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_login;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }


    @Override
    public void initListener() {
        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(clearIv, this);
        ClickUtils.bindClick(forgotPasswordTv, this);
        ClickUtils.bindClick(loginTv, this);
    }

    /**
     * Dispatches clicks from the four views bound in initListener by comparing view ids.
     */
    @Override
    public void onViewClick(View view, Object value) {
        int id = view.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.activity_login_forgot_password_tv) {
            Intent intent = new Intent(this, PasswordActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
        else if (id == R.id.login_tv) {
            if (loginPresenter == null) {
                loginPresenter = new LoginRequest(loginTag, AccountActivity.this);
            }
            // The phone field holds display spaces added by the formatting watcher, so they are
            // removed before the number is sent and stored.
            mobile = mobileEt.getText().toString().replaceAll(" ", "");
            Map<String, String> params = new HashMap<>();
            // Type "2" marks a phone and password login; the password is sent only as its MD5
            // hash.
            params.put("type", "2");
            params.put("phone", mobile);
            params.put("password", Md5Utils.md5(passwordEt.getText().toString()));
            loginPresenter.login(params);
        }
        else if (id == R.id.activity_login_clear_iv) {
            // Clearing the field also fires the length watcher below, which hides this icon again.
            mobileEt.setText("");
        }
    }

    public void initInputValidation() {
        // Passes the characters of a string resource and the other limits to InputUtils to
        // restrict what the password field accepts.
        char[] passwordLimitChars = getString(R.string.forgot_three_password_limit_hint).toCharArray();
        InputUtils.setNumberInput(passwordEt, 12, passwordLimitChars, 1, true);

        // formats the phone number as "xxx xxxx xxxx" while typing
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Inserts a space after the 3rd and 7th digits as the user types: "1381" (length 4,
            // one char added) becomes "138 1", and "138 12345" (length 9) becomes "138 1234 5". On
            // a deletion (count 0) a trailing space at length 4 or 9 is removed, so "138 " becomes
            // "138". The setText calls re-enter this method, but then count equals the new full
            // length and neither branch matches again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                if (count == 0) {
                    if (length == 4) {
                        mobileEt.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        mobileEt.setText(s.subSequence(0, 8));
                    }
                }
                if (count == 1) {
                    if (length == 4) {
                        String first = s.subSequence(0, 3).toString();
                        String second = s.subSequence(3, length).toString();
                        mobileEt.setText(first + " " + second);
                    }
                    if (length == 9) {
                        String first = s.subSequence(0, 8).toString();
                        String second = s.subSequence(8, length).toString();
                        mobileEt.setText(first + " " + second);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end after each change, since the rewrites above replace
                // the whole text.
                int index = mobileEt.getText().toString().length();
                mobileEt.setSelection(index);
            }
        });

        // RxBinding emits the current text on subscribe, so every subscriber below sees the
        // initial field state at once.
        Observable<CharSequence> mobileChange = RxTextView.textChanges(mobileEt);
        Observable<CharSequence> passwordChange = RxTextView.textChanges(passwordEt);


        // Shows the clear icon and bold text only while the phone field is non-empty; all three
        // subscriptions end when the activity is destroyed.
        mobileChange
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        if (charSequence.length() > 0) {
                            mobileEt.getPaint().setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        } else {
                            mobileEt.getPaint().setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                    }
                });
        passwordChange
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        if (charSequence.length() > 0) {
                            passwordEt.getPaint().setFakeBoldText(true);
                        } else {
                            passwordEt.getPaint().setFakeBoldText(false);
                        }
                    }
                });
        // combineLatest emits only after both fields have emitted, then on every change to either
        // field. The button is enabled only when the space-free phone number passes isMobile and
        // the password passes isPassword.
        Observable.combineLatest(mobileChange, passwordChange, new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence mobile, CharSequence password)
                            throws Exception {
                        if (ClipboardUtils.isMobile(mobile.toString().replaceAll(" ", "")) && ClipboardUtils.isPassword(password.toString())) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResponseTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            loginTv.setEnabled(true);
                            // Enabled state uses the first set of gradient colors; the disabled
                            // branch uses a second set with the same geometry.
                            GradientUtils.setGradientBackground(loginTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        } else {
                            loginTv.setEnabled(false);
                            GradientUtils.setGradientBackground(loginTv, 0, 0, 50, 0, R.color.color_50ff1bc7, R.color.color_509418f4, R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        }
                    }
                });
    }

    @Override
    public void showLoading(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void dismissLoading(String tag) {
        hideLoading();
    }

    @Override
    public void showError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Ignores results if the activity is finishing or the tag is not loginTag. It stores the user
     * in the application and in UserInfoStore. The push alias is set only when none has been saved
     * yet, so it is written once until that preference is cleared.
     */
    @Override
    public void onLoginSuccess(String tag, Object remoteBean) {
        if (!isFinishing()) {
            if (TextUtils.equals(loginTag, tag)) {
                UserInfo userInfo = (UserInfo) remoteBean;
                // Only a phone login supplies the number, which is then saved and written onto the
                // returned user.
                if (!TextUtils.isEmpty(mobile)) {
                    PreferenceUtil.put("KEY_MOBILE", mobile);
                    userInfo.setMobile(mobile);
                }
                AMTApplication.setUserInfo(userInfo);
                UserInfoStore.getInstance().saveUserInfo(userInfo);
                if (TextUtils.isEmpty((String) PreferenceUtil.get("KEY_ALIAS", ""))) {
                    PreferenceUtil.put("KEY_ALIAS", userInfo.getUserId());
                    JPushInterface.setAlias(this, 1, userInfo.getUserId());
                }
                // A user whose is_perfect is 0 is sent to fill in a nickname, and the logged-in
                // flag is not set on that path; otherwise the flag is set and MainActivity is
                // launched.
                if (userInfo.getIs_perfect() == 0) {
                    startActivity(new Intent(this, EditUserNicknameActivity.class));
                } else {
                    PreferenceUtil.put("KEY_IS_LOGIN", true);
                    AppUtils.launchActivity(this, MainActivity.class, true);
                }
            }
        }
    }
}
