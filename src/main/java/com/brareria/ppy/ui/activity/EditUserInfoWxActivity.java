/*
 * Edits one text value passed in the content extra, and on save posts the trimmed text on RxBus
 * under the code from the rxCode extra, then finishes. A text-change stream turns the save button
 * on or off, and a KeyboardHelper listener hides the bottom bar or moves the content up while the
 * keyboard is open. initData and setListeners touch views looked up in initView, so that method
 * must already have run.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brareria.ppy.R;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.KeyboardHelper;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.brareria.ppy.ui.widget.PublicTitle;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 编辑微信号
 */
public class EditUserInfoWxActivity extends BaseActivity {
    int rxCode;
    String content;
    PublicTitle titleBar;
    EditText contentEdit;
    TextView saveButton;
    KeyboardHelper keyboardHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_wx;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkFont(this, false);

        Intent intent = getIntent();
        // A missing rxCode extra makes the result go out under code 0.
        rxCode = intent.getIntExtra("rxCode",0);
        content =intent.getStringExtra("content");
        contentEdit.setText(content);
        // The cursor is placed at the trimmed length, so trailing spaces stay after it; with no
        // content extra the field is empty and the cursor sits at 0.
        contentEdit.setSelection(contentEdit.getText().toString().trim().length());

        titleBar.setTitleTv("微信号");
        // The span starts at index 1, so the leading \0 keeps the default size and the rest of the
        // hint is drawn at 15dp.
        SpannableString spannableString = new SpannableString("\0请输入您的微信号");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(absoluteSizeSpan,1,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentEdit.setHint(new SpannedString(spannableString));
    }

    @Override
    public void setListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(),this);
        ClickUtils.setOnClick(saveButton,this);

        //按钮切换
        RxTextView.textChanges(contentEdit)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        // The button follows the untrimmed length, so spaces alone enable it and
                        // onClick then shows the toast; the subscription is disposed at DESTROY.
                        if(charSequence.length() > 0){
                            saveButton.setEnabled(true);
                            GradientUtils.setGradient(saveButton, 0, 0, 0, 0,R.color.color_ff1bc7,
                                    R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        }else{
                            saveButton.setEnabled(false);
                            GradientUtils.setGradient(saveButton, 0, 0, 0, 0,
                                    R.color.color_50ff1bc7, R.color.color_509418f4,
                                    R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
                        }
                    }
                });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        contentEdit = findViewById(R.id.et);
        saveButton = findViewById(R.id.save_tv);
        contentLayout = findViewById(R.id.layout_content);
        bottomLayout = findViewById(R.id.layout_bottom);

        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.addLayoutListener();
        keyboardHelper.setKeyboardListener(keyboardListener);

        // bottomLayout has no height until it is laid out, so the value is taken in a posted
        // runnable and stays 0 before then.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomLayout.getHeight();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the layout listener registered in initView.
        keyboardHelper.removeLayoutListener();
    }

    @Override
    public void onClick(View v, Object entity) {
        switch (v.getId()){
            case R.id.public_title_left:
                finish();
                break;
            case R.id.save_tv:
                // Whitespace is stripped before both the check and the post; for example, " abc "
                // is sent as "abc".
                if(!TextUtils.isEmpty(contentEdit.getText().toString().trim())){
                    RxBus.getDefault().post(rxCode,contentEdit.getText().toString().trim());
                    finish();
                }else{
                    ToastUtils.show("请输入您的微信号");

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String error_code, String error_msg) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    /**
     * Pixel height of the bottom bar, filled in by the runnable posted from initView.
     */
    private int bottomHeight;
    private View bottomLayout;
    private View contentLayout;
    private KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // When the bar is taller than the keyboard it is hidden and the content stays put;
            // otherwise topMargin becomes bar height minus keyboard height, for example 150 - 700
            // = -550.
            if (bottomHeight > keyboardHeight) {
                bottomLayout.setVisibility(View.GONE);
                return;
            }
            int shouldMoveHeight = bottomHeight - keyboardHeight;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            layoutParams.topMargin = shouldMoveHeight;
            contentLayout.setLayoutParams(layoutParams);

        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            // The bar is shown again after a 300 ms delay, and the top margin is reset only when
            // it is not already 0.
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);

            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                contentLayout.setLayoutParams(layoutParams);

            }
        }
    };
}
