/*
 * Collects a mobile number for login or binding and hands it, with the bind flag and the profile
 * extras from the starting intent, to GetCodeDialog. As the user types, a TextWatcher inserts
 * spaces into the number to form 3-4-4 groups. A separate RxTextView stream reacts to every
 * change: it toggles bold text and the clear button, and enables the get-code view only when the
 * number with spaces removed passes ClipboardUtils.isMobileNumber. The listeners and the watcher
 * setup use the views assigned in initView. initAgreement turns two fixed character ranges of the
 * agreement string into links that open WebViewActivity.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.GetCodeDialog;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.ClipboardUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class PhoneLoginActivity extends BaseActivity {
    ImageView backButton;
    EditText mobileInput;
    ImageView clearButton;
    TextView getCodeView;
    TextView agreementView;
    String savedMobile;
    boolean isBind = false;
    String openId;
    String headImg;
    String nickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);

        Intent intent = getIntent();

        // Extras absent from the intent leave isBind false and the three strings null; all four
        // are passed unchanged to GetCodeDialog.
        isBind = intent.getBooleanExtra("isBind", false);
        openId = intent.getStringExtra("openId");
        headImg = intent.getStringExtra("headImg");
        nickName = intent.getStringExtra("nickName");

    }

    /**
     * The link for characters 13 to 18 opens WebViewActivity with type 1, and the link for
     * characters 20 to 25 opens it with type 4. Each end index is exclusive. The offsets are
     * fixed, so the agreement string must be at least 26 characters long or setSpan throws
     * IndexOutOfBoundsException.
     */
    private void initAgreement(String agreement) {
        SpannableString spanableInfo = new SpannableString(agreement);
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PhoneLoginActivity.this, WebViewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0072ff));
                ds.setUnderlineText(false);
            }
        };
        spanableInfo.setSpan(privacy, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan user = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhoneLoginActivity.this, WebViewActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0072ff));
                ds.setUnderlineText(false);
            }
        };
        spanableInfo.setSpan(user, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(spanableInfo);
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(backButton,this);
        ClickUtils.bindClick(clearButton,this);
        ClickUtils.bindClick(getCodeView,this);
    }

    @Override
    public void initView(Bundle status) {
        backButton = findViewById(R.id.back_iv);
        mobileInput = findViewById(R.id.activity_login_mobile_et);
        clearButton = findViewById(R.id.activity_login_clear_iv);
        getCodeView = findViewById(R.id.get_code_tv);
        // This call must come after the three findViewById calls above it, because the watcher and
        // the Rx subscriber use mobileInput, clearButton and getCodeView.
        initMobileInput();
        agreementView = findViewById(R.id.activity_login_agreement_tv);
        // Without LinkMovementMethod the ClickableSpans receive no clicks. The transparent
        // highlight below stops the tapped span from flashing a background.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        initAgreement(getString(R.string.login_registration_agreement));
    }

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.get_code_tv:
                // The number is passed as it is displayed, spaces included, for example "138 0013
                // 8000".
                GetCodeDialog getCodeDialog = new GetCodeDialog(this,14,mobileInput.getText().toString(),openId,headImg,nickName,isBind);
                getCodeDialog.disableCancel();
                getCodeDialog.show();
                break;
            case R.id.activity_login_clear_iv:
                // Clearing the text fires both listeners, which hide the clear button and disable
                // the get-code view again.
                mobileInput.setText("");
                break;
        }
    }

    @Override
    public void onRequestStart(final String op) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFinish(String op) {
        hideLoading();
    }

    @Override
    public void onRequestSuccess(String op, Object data) {
        isFinishing();
    }

    @Override
    public void onRequestError(String op, String code, String error) {

    }

    /**
     * Two listeners are attached to the field. The TextWatcher rewrites the text. The RxTextView
     * subscription is bound to the DESTROY event, so it stops when the activity is destroyed.
     */
    public void initMobileInput() {
        /*
         * 为手机号输入框添加TextChangedListener监听，自动插入分隔空格
         * */
        mobileInput.addTextChangedListener(new TextWatcher() {
            //在TextView中的文本改变之前被调用。
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //在TextView中的文本改变之时被调用。
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText here runs onTextChanged again, but the rewritten text arrives
                // with count equal to its whole length (for example 5 for "138 0"), so neither
                // branch fires a second time.
                String phone = s.toString();
                //得到输入框中的长度
                int length = phone.length();
                //删除字符时
                if (count == 0 && phone.endsWith(" ")) {
                    // count == 0 means characters were removed; when the text shrinks to 4 or 9 and
                    // ends in a separator, the space is cut off together with it, e.g. "138 "
                    // becomes "138".
                    if (length == 4) {
                        //去掉末尾的分隔空格
                        mobileInput.setText(s.subSequence(0, 3));
                    }
                    // For example, deleting the last digit of "138 0013 8" leaves "138 0013 ",
                    // which is cut to "138 0013".
                    if (length == 9) {
                        //去掉末尾的分隔空格
                        mobileInput.setText(s.subSequence(0, 8));
                    }
                }
                //输入字符时，在分隔位置插入空格
                if (count == 1) {
                    // Typing a fourth digit turns "1380" into "138 0".
                    if (length == 4) {
                        String s1 = s.subSequence(0, 3).toString();
                        String s2 = s.subSequence(3, length).toString();
                        String news = s1 + " " + s2;
                        //用新的字符串重新给输入框赋值
                        mobileInput.setText(news);
                    }
                    // Typing a ninth character turns "138 00138" into "138 0013 8". Only the
                    // length is checked, so a single character inserted in the middle is split at
                    // the same position.
                    if (length == 9) {
                        String s1 = s.subSequence(0, 8).toString();
                        String s2 = s.subSequence(8, length).toString();
                        String news = s1 + " " + s2;
                        //用新的字符串重新给输入框赋值
                        mobileInput.setText(news);
                    }
                }
            }

            //在TextView中的文本改变之后而调用。
            @Override
            public void afterTextChanged(Editable s) {
                //每次监听到输入变化，把光标定位到最后
                mobileInput.setSelection(mobileInput.getText().toString().length());
            }
        });

        //手机号输入监听
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mobileInput)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence s) throws Exception {

                        // textChanges emits the current text when it subscribes, so this runs once
                        // at start and leaves the empty field regular weight, with the clear
                        // button gone and the get-code view disabled.
                        if (s.length() > 0) {
                            mobileInput.getPaint().setFakeBoldText(true);
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            mobileInput.getPaint().setFakeBoldText(false);
                            clearButton.setVisibility(View.GONE);
                        }

                        // Spaces are stripped first, so the validator sees "13800138000" rather
                        // than the displayed "138 0013 8000".
                        if (ClipboardUtils.isMobileNumber(s.toString().replaceAll(" ", ""))) {
                            getCodeView.setEnabled(true);
                            GradientUtils.setGradientBackground(getCodeView, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        } else {
                            getCodeView.setEnabled(false);
                            // While the number is invalid the view is disabled and drawn with the
                            // alternate color set, keeping the same gradient geometry as the
                            // enabled state.
                            GradientUtils.setGradientBackground(getCodeView, 0, 0, 50, 0, R.color.color_50ff1bc7, R.color.color_509418f4, R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        }
                    }
                });
    }
}
