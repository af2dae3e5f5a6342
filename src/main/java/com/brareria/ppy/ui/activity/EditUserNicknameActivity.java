/*
 * Second step of a profile flow: it takes a nickname and forwards it to the sex selection screen,
 * along with the phone and code extras received from the previous screen. initViews finds the
 * views and sets the starting button state. bindListeners wires the clicks and a text watcher, and
 * every edit re-evaluates whether the next button is enabled.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.ui.widget.PublicTitle;

public class EditUserNicknameActivity extends BaseActivity {
    PublicTitle titleBar;
    EditText nicknameEdit;
    TextView nextButton;
    ImageView clearIv;

    String phone = "";
    String code = "";

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightMode(this, false);
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent, so phone and code lose their
        // empty-string defaults; they are passed on unchanged either way.
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(nextButton, this);
        ClickUtils.bindClick(clearIv, this);
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from the clear icon, so the
                // button state always follows the field's current content.
                updateNextButton();
            }
        });
    }

    private void updateNextButton() {
        // Because of the trim, input of only spaces counts as empty and keeps the button disabled.
        String text = nicknameEdit.getText().toString().trim();
        if (text.length() > 0) {
            nextButton.setEnabled(true);
            // The enabled state uses the full-strength colors, and the disabled branch uses the
            // colors prefixed with 50, so the two states differ only in those color resources.
            GradientUtils.applyGradient(nextButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            nextButton.setEnabled(false);
            GradientUtils.applyGradient(nextButton, 0, 0, 50, 0, R.color.color_50ff1bc7, R.color.color_509418f4, R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        nicknameEdit = findViewById(R.id.nickname_et);
        nextButton = findViewById(R.id.next);
        clearIv = findViewById(R.id.nickname_clear_iv);
        // With the field still empty, the button starts disabled with the faded gradient.
        updateNextButton();
        // The span starts at index 1, so the 15 dp size (the true argument selects dp) applies to
        // the hint text after the leading NUL character and not to that character.
        SpannableString ss = new SpannableString("\0" + "请输入您的昵称");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nicknameEdit.setHint(new SpannedString(ss));
    }

    @Override
    public void onViewClick(View v, Object obj) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;

            case R.id.nickname_clear_iv:
                nicknameEdit.setText("");
                break;

            case R.id.next:
                Intent intent = new Intent(this, EditUserSexActivity.class);
                // The trimmed value is sent, so leading or trailing spaces never reach the next
                // screen.
                intent.putExtra("name", nicknameEdit.getText().toString().trim());
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }
}
