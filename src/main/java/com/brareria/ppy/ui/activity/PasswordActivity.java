/*
 * Drives the screen where a user recovers, changes or sets a password using a phone number, an SMS
 * code and a new password typed twice. initView finds the views, then initData chooses the title
 * and button text from the "type" extra and calls bindInputs, which wires text streams that format
 * the phone number, enable the get-code link and gate the submit button. Clicks reach onViewClick,
 * which starts either a PhoneCodeRequest or a ChangePasswordRequest. Both report back through the
 * onRequest callbacks, told apart by smsTag and passwordTag. A successful code request starts a
 * countdown guarded by counting, and a successful password request clears the login or updates the
 * cached user, depending on type.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.presenter.ChangePasswordRequest;
import com.brareria.ppy.presenter.PhoneCodeRequest;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.ClipboardUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.InputUtils;
import com.brareria.ppy.util.Md5Utils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.brareria.ppy.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 修改密码
 */
public class PasswordActivity extends BaseActivity {
    PublicTitle publicTitle;
    EditText getCodeEt;
    EditText mobileEt;
    EditText passwordEt;
    EditText passwordConfirmEt;
    TextView getCodeTv;
    TextView submitTv;
    ImageView clearIv;
    ImageView seeIv2;
    ImageView seeIv;

    /**
     * Both requests are created lazily on first click and then reused, so each keeps the same tag
     * and callback target for the life of the activity.
     */
    PhoneCodeRequest smsRequest;
    ChangePasswordRequest passwordRequest;

    /**
     * type == 1 忘记密码 ，2 修改密码 ，3 设置密码
     */
    private int type = 1;

    /**
     * These tags are handed to the requests and come back in onRequestSuccess, which compares them
     * with TextUtils.equals to tell which request finished.
     */
    String smsTag = "getCode";
    String passwordTag = "modifPassword";

    /**
     * Each flag tracks whether its field currently shows plain text, and each toggles on every
     * click of its eye icon.
     */
    private boolean passwordVisible = false;
    private boolean confirmVisible = false;

    /**
     * True while the resend countdown runs, and false otherwise; the phone-number stream reads it
     * so that typing cannot re-enable the get-code link mid-countdown.
     */
    boolean counting = false;

    /**
     * Holds the hashed password from the last submit so that the type 3 success branch can store
     * it on the cached user.
     */
    private String newPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected int getTitleLayout() {
        return 0;
    }

    /**
     * Relies on initView having already run, since it writes to publicTitle and submitTv; a type
     * outside 1 to 3 leaves the layout's default texts in place.
     */
    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkFont(this, false);
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            publicTitle.setTitleTv("找回密码");
            submitTv.setText("找回密码");
        } else if (type == 2) {
            publicTitle.setTitleTv("修改密码");
            submitTv.setText("确认修改");
        } else if (type == 3) {
            publicTitle.setTitleTv("设置密码");
            submitTv.setText("设置密码");
        }
        bindInputs();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        getCodeEt = findViewById(R.id.activity_login_getcode_et);
        mobileEt = findViewById(R.id.activity_login_mobile_et);
        passwordEt = findViewById(R.id.activity_login_password_et);
        passwordConfirmEt = findViewById(R.id.activity_login_password_et2);
        getCodeTv = findViewById(R.id.activity_login_getcode_tv);
        submitTv = findViewById(R.id.login_tv);
        clearIv = findViewById(R.id.activity_login_clear_iv);
        seeIv2 = findViewById(R.id.activity_login_see_iv2);
        seeIv = findViewById(R.id.activity_login_see_iv);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(publicTitle.getLeftIv(), this);
        ClickUtils.bindClick(clearIv, this);
        ClickUtils.bindClick(getCodeTv, this);
        ClickUtils.bindClick(submitTv, this);
        ClickUtils.bindClick(seeIv, this);
        ClickUtils.bindClick(seeIv2, this);
    }


    /**
     * Besides enabling or disabling the link and recolouring it, this always restores the default
     * label, which is how the seconds text from the countdown gets replaced.
     */
    private void setGetCodeEnabled(boolean enabled) {
        getCodeTv.setEnabled(enabled);
        if (enabled) {
            getCodeTv.setTextColor(AppUtils.getColor(R.color.color_0090ff));
        } else {
            getCodeTv.setTextColor(AppUtils.getColor(R.color.color_91909e));
        }
        getCodeTv.setText(R.string.login_getcode);
    }



    /**
     * 绑定输入框文本变化
     */
    public void bindInputs() {
        // Both password fields get the same input restriction, built from the characters of this
        // string resource.
        char[] acceptedChars = getString(R.string.forgot_three_password_limit_hint).toCharArray();
        InputUtils.setNumberInput(passwordEt, 12, acceptedChars, 1, true);
        InputUtils.setNumberInput(passwordConfirmEt, 12, acceptedChars, 1, true);


        // Formats the phone number as groups separated by spaces while typing, so the rest of the
        // code strips spaces with replaceAll before validating or sending it.
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                // A change with count 0 is a deletion; if it leaves a trailing space at length 4
                // ("138 ") or 9 ("138 1234 "), the space is dropped too, giving "138" or "138
                // 1234".
                if (count == 0) {
                    if (length == 4) {
                        mobileEt.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        mobileEt.setText(s.subSequence(0, 8));
                    }
                }

                // Typing one character that brings the length to 4 inserts a space before it, so
                // "1381" becomes "138 1"; at length 9, "138 12345" becomes "138 1234 5".
                if (count == 1) {
                    if (length == 4) {
                        String a = s.subSequence(0, 3).toString();
                        String b = s.subSequence(3, length).toString();
                        mobileEt.setText(a + " " + b);
                    }
                    if (length == 9) {
                        String a = s.subSequence(0, 8).toString();
                        String b = s.subSequence(8, length).toString();
                        mobileEt.setText(a + " " + b);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText puts the cursor at the start, so it is moved back to the end after every
                // change.
                mobileEt.setSelection(mobileEt.getText().toString().length());
            }
        });

        // RxTextView.textChanges emits the current text on subscribe, so each subscriber below
        // sets its initial state right away; phoneObservable is subscribed to three times, once
        // for each concern.
        Observable<CharSequence> phoneObservable = RxTextView.textChanges(mobileEt);
        Observable<CharSequence> passwordObservable = RxTextView.textChanges(passwordEt);
        Observable<CharSequence> passwordObservable2 = RxTextView.textChanges(passwordConfirmEt);
        InitialValueObservable<CharSequence> getCodeObservable = RxTextView.textChanges(getCodeEt);

        //根据电话号码是否输入合法地设置获取验证码
        phoneObservable.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        // While counting, the link stays disabled and shows the seconds, whatever
                        // the phone text is; once the countdown ends, setGetCodeEnabled restores
                        // it.
                        if (!counting) {
                            if (ClipboardUtils.isMobileValid(charSequence.toString().replaceAll(" ", ""))) {
                                setGetCodeEnabled(true);
                            } else {
                                setGetCodeEnabled(false);
                            }
                        }

                    }
                });
        //根据电话号码输入是否为空设置是否显示清除图标
        phoneObservable.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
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
        //根据密码输入是否为空设置是否加粗
        passwordObservable.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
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
        //根据确认密码输入是否为空设置是否加粗
        passwordObservable2.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        if (charSequence.length() > 0) {
                            passwordConfirmEt.getPaint().setFakeBoldText(true);
                        } else {
                            passwordConfirmEt.getPaint().setFakeBoldText(false);
                        }

                    }
                });


        // 根据输入处理提交按钮状态
        Observable.combineLatest(phoneObservable, getCodeObservable, passwordObservable, passwordObservable2, new Function4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {

            // Runs each time any of the four fields changes, using the latest text of all four, so
            // submit is enabled only when the stripped phone number, the code and both passwords
            // each pass their own check; it does not compare the two passwords.
            @Override
            public Boolean apply(CharSequence phone, CharSequence code, CharSequence password, CharSequence password2) throws Exception {
                return ClipboardUtils.isMobileValid(phone.toString().replaceAll(" ", ""))
                        && ClipboardUtils.isCodeValid(code.toString())
                        && ClipboardUtils.isPasswordValid(password.toString())
                        && ClipboardUtils.isPasswordValid(password2.toString());
            }


        }).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResponseTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean valid) {
                        // The enabled and disabled states use the same gradient geometry and
                        // differ only in the colour resources.
                        if (valid) {
                            submitTv.setEnabled(true);
                            GradientUtils.setGradientBackground(submitTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        } else {
                            submitTv.setEnabled(false);
                            GradientUtils.setGradientBackground(submitTv, 0, 0, 50, 0, R.color.color_50ff1bc7, R.color.color_509418f4, R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        }
                    }
                });


    }

    //开始读秒
    private void startCountdown() {
        // interval starts at once and ticks every second; take(61) keeps ticks 0 to 60, and the
        // map turns them into 60 down to 0, so the label shows 60 first and 0 last before
        // onComplete fires.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(1 + 60)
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
                        // Set on subscribe, before the first tick, so the phone-number stream sees
                        // counting as true from the start.
                        counting = true;
                        getCodeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        showCountdown(aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        counting = false;
                        setGetCodeEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        // Completion and error both clear counting and re-enable the link, so the
                        // user can request a new code either way.
                        counting = false;
                        setGetCodeEnabled(true);
                    }

                    private void showCountdown(@NonNull Long aLong) {
                        getCodeTv.setText(AppUtils.formatString(R.string.login_re_getcode, new Object[]{aLong}));
                    }
                });

    }

    @Override
    public void onViewClick(@NonNull View v, Object param) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.login_tv) {
            // Empty fields and mismatched passwords are caught here with a toast; the submit
            // button's own enabled state depends only on the per-field checks in bindInputs.
            String password = passwordEt.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(R.string.forgot_three_new_password);
                return;
            }
            String confirm = passwordConfirmEt.getText().toString();
            if (TextUtils.isEmpty(confirm)) {
                ToastUtils.show(R.string.forgot_three_re_new_password);
                return;
            }

            if (!TextUtils.equals(password, confirm)) {
                ToastUtils.show(R.string.forgot_three_password_not_consistent);
                return;
            }
            // The request is built with this activity as its callback target, which is what routes
            // results to the onRequest methods below.
            if (passwordRequest == null) {
                passwordRequest = new ChangePasswordRequest(passwordTag, this);
            }
            Map<String, String> params = new HashMap<>();
            params.put("phone", mobileEt.getText().toString().replaceAll(" ", ""));
            params.put("code", getCodeEt.getText().toString().trim());
            // The same hash goes into both password parameters, because the equality check above
            // has already made confirm equal to password.
            params.put("password", Md5Utils.md5(password));
            params.put("repeat_password", Md5Utils.md5(password));
            // Kept for onRequestSuccess, since the fields may be edited again before the response
            // arrives.
            newPassword = Md5Utils.md5(password);
            passwordRequest.changePassword(params);
        } else if (id == R.id.activity_login_clear_iv) {
            mobileEt.setText("");
        } else if (id == R.id.activity_login_getcode_tv) {
            if (smsRequest == null) {
                smsRequest = new PhoneCodeRequest(smsTag, this);
            }
            // The phone number is sent with its formatting spaces removed, just as it is checked
            // in the stream above.
            smsRequest.loadPhoneCode(mobileEt.getText().toString().replaceAll(" ", ""), "2");
        } else if (id == R.id.activity_login_see_iv2) {
            if (confirmVisible) {
                passwordConfirmEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seeIv2.setImageResource(R.mipmap.text_hide);
            } else {
                passwordConfirmEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seeIv2.setImageResource(R.mipmap.text_show);
            }
            confirmVisible = !confirmVisible;

            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            passwordConfirmEt.setSelection(passwordConfirmEt.getText().toString().trim().length());
        } else if (id == R.id.activity_login_see_iv) {
            if (passwordVisible) {
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seeIv.setImageResource(R.mipmap.text_hide);
            } else {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seeIv.setImageResource(R.mipmap.text_show);
            }
            passwordVisible = !passwordVisible;

            passwordEt.setSelection(passwordEt.getText().toString().trim().length());

        }
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFinish(String tag) {
        dismissLoading();
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        // Skips all work once the activity is finishing, so a late response does not touch the UI
        // or start a countdown.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(smsTag, tag)) {
            showToast(R.string.login_getcode_suc);
            startCountdown();
        } else if (TextUtils.equals(passwordTag, tag)) {
            // Types 1 and 2 clear the login flag and the in-memory and stored user info and then
            // start EntryActivity; they differ only in how the success message is shown.
            if (type == 1) {
                showMessage("找回密码成功,请重新登录");
                PreferenceUtil.put("KEY_IS_LOGIN", false);
                AMTApplication.setUserInfo((UserInfo) null);
                UserInfoStore.getInstance().clearUserInfo();
                Intent intent = new Intent();
                intent.setClass(this, EntryActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one
                // included, so the user returns to EntryActivity and cannot go back.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type == 2) {
                showToast(R.string.forgot_three_password_suc);
                PreferenceUtil.put("KEY_IS_LOGIN", false);
                AMTApplication.setUserInfo((UserInfo) null);
                UserInfoStore.getInstance().clearUserInfo();
                Intent intent = new Intent();
                intent.setClass(this, EntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type == 3) {
                // Type 3 keeps the session and only updates the cached user's password with the
                // hash saved at submit, then posts event 82 on RxBus and closes the screen.
                AMTApplication.getUserInfo().setPassword(newPassword);
                RxBus.getDefault().post(82, "");
                showMessage("密码设置成功");
                finish();
            }

        }
    }

    @Override
    public void onRequestError(String tag, String code, String message) {
        if (isFinishing()) {
            return;
        }

        // An error from either request is shown with the message it returns, and the countdown is
        // not started.
        showMessage(message);
    }
}
