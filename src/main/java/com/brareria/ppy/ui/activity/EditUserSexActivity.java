/*
 * Third step of the same flow: the user picks one of two options, stored as sex 1 or 2, and the
 * name, sex, phone and code are then forwarded to the birthday screen. sex starts at 0, meaning
 * nothing is chosen. selectSex updates the value and both option icons, then re-evaluates the next
 * button. The next click repeats the button's checks, with a toast for each failure, before
 * starting the next activity.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.ui.widget.PublicTitle;

public class EditUserSexActivity extends BaseActivity {
    PublicTitle titleBar;
    TextView manTv;
    TextView womanTv;
    TextView nextButton;
    /**
     * 0 means no choice yet; the only other values set are 1 and 2, from the two option clicks.
     */
    int sex = 0;

    String name;
    String phone = "";
    String code = "";

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightMode(this, false);
        Intent intent = getIntent();
        // If the previous screen sent no name, this is null, and the next button stays disabled
        // for the whole visit.
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
    }


    @Override
    public void bindListeners() {
        ClickUtils.bindClick(manTv, this);
        ClickUtils.bindClick(womanTv, this);
        ClickUtils.bindClick(nextButton, this);
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    private void updateNextButton() {
        // Both conditions are needed: with name null and sex 2, the button still gets the faded
        // disabled state.
        if (!TextUtils.isEmpty(name) && (sex == 1 || sex == 2)) {
            nextButton.setEnabled(true);
            GradientUtils.applyGradient(nextButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            nextButton.setEnabled(false);
            GradientUtils.applyGradient(nextButton, 0, 0, 50, 0, R.color.color_50ff1bc7, R.color.color_509418f4, R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        nextButton = findViewById(R.id.next);
        manTv = findViewById(R.id.fragment_edit_userinfo_one_sex_man_tv);
        womanTv = findViewById(R.id.fragment_edit_userinfo_one_sex_weman_tv);
        // Runs before any click, so with sex 0 the button starts disabled.
        updateNextButton();
    }

    private void selectSex(int sex) {
        this.sex = sex;
        // Each branch sets both views, so one shows its selected icon and the other shows
        // register_no_sex; any other value changes no icons.
        if (this.sex == 1) {
            manTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.register_man_icon, 0, 0, 0);
            womanTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.register_no_sex, 0, 0, 0);
        } else if (this.sex == 2) {
            manTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.register_no_sex, 0, 0, 0);
            womanTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.register_woman_icon, 0, 0, 0);
        }
        updateNextButton();
    }

    @Override
    public void onViewClick(View v, Object obj) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();

        } else if (id == R.id.next) {
            // The name is checked before the sex, so with both missing only the nickname toast
            // appears.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(R.string.edit_userinfo_nickname);
                return;
            }
            if (sex != 1 && sex != 2) {
                ToastUtils.showShort(R.string.edit_userinfo_sex);
                return;
            }
            Intent intent = new Intent(this, EditUserBirthdayActivity.class);
            intent.putExtra("name", name);
            // sex goes out as an int extra, unlike the string extras beside it.
            intent.putExtra("sex", sex);
            intent.putExtra("phone", phone);
            intent.putExtra("code", code);
            startActivity(intent);

        } else if (id == R.id.fragment_edit_userinfo_one_sex_man_tv) {
            selectSex(1);

        } else if (id == R.id.fragment_edit_userinfo_one_sex_weman_tv) {
            selectSex(2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sex;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }
}
