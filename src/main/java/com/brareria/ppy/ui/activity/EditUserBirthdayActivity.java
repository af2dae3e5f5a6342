/*
 * One step of the profile setup flow. It takes name, sex, phone and code from the intent, lets the
 * user pick a birthday with a date-only wheel, and forwards all of these plus the birthday to
 * EditUserHeadActivity. The next button starts disabled with the faded gradient. After each pick,
 * updateNextButton checks the name, a gender of 1 or 2 and the birthday, and switches to the full
 * gradient when all three pass. The click handler checks the same rules again and shows a toast
 * for the first one that fails.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.brareria.ppy.R;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.DateUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class EditUserBirthdayActivity extends BaseActivity {
    PublicTitle titleBar;
    TextView birthdayTv;
    TextView nextBtn;

    String name;
    /**
     * Defaults to 1 when the "sex" extra is missing.
     */
    int gender;
    /**
     * Null until the first pick. updateNextButton is called only from the picker listener, so by
     * then the length() call there has a value.
     */
    String birthday;
    TimePickerView pickerView;

    /**
     * These defaults are overwritten in initData, and getStringExtra returns null when the extra
     * is absent.
     */
    String phone = "";
    String code = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_birthday;
    }

    @Override
    protected int getHeaderLayoutId() {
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
        StatusBarUtils.setDarkText(this,false);

        Intent intent = getIntent();
        gender = intent.getIntExtra("sex",1);
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(nextBtn,this);
        ClickUtils.bindClick(birthdayTv, this);
        ClickUtils.bindClick(titleBar.getLeftIv(),this);
    }


    private void updateNextButton(){
        // Worked case: a picked date with a non-empty name and gender 2 enables the button, while
        // gender 0 keeps it faded.
        if(birthday.length()>0 && !TextUtils.isEmpty(name) && (gender == 1|| gender ==2)){
            nextBtn.setEnabled(true);
            GradientUtils.setGradientBackground(nextBtn,0,0,50,0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        }else{
            nextBtn.setEnabled(false);
            GradientUtils.setGradientBackground(nextBtn,0,0,50,0, R.color.color_50ff1bc7, R.color.color_509418f4, R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        birthdayTv = findViewById(R.id.birthday_tv);
        nextBtn = findViewById(R.id.next);
        nextBtn.setEnabled(false);
        GradientUtils.setGradientBackground(nextBtn,0,0,50,0, R.color.color_50ff1bc7, R.color.color_509418f4, R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        SpannableString ss = new SpannableString("请选择您的生日");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);
        // The span runs from index 1 to the end of the seven-character hint at 15 dip, so the
        // first character keeps the view's own hint size.
        ss.setSpan(ass,1,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        birthdayTv.setHint(new SpannedString(ss));
    }


    @Override
    public void onViewClick(View view, Object result) {
        switch (view.getId()){
            case R.id.public_title_left:
                finish();
                break;
            case R.id.next:
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showRes(R.string.edit_userinfo_nickname);
                    return;
                }
                // Only 1 and 2 are accepted, so the default of 1 passes when the extra was
                // missing.
                if(!(gender == 1|| gender ==2)){
                    ToastUtils.showRes(R.string.edit_userinfo_sex);
                    return;
                }
                if(TextUtils.isEmpty(birthday)){
                    ToastUtils.showRes(R.string.edit_userinfo_birthday);
                    return;
                }
                // Every value is passed on under the same keys this screen read.
                Intent intent = new Intent(this,EditUserHeadActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("sex",gender);
                intent.putExtra("birthday",birthday);
                intent.putExtra("phone",phone);
                intent.putExtra("code",code);
                startActivity(intent);
                break;
            case R.id.birthday_tv:
                // A new picker is built on each tap, so the range is recomputed against the
                // current date.
                initTimePicker();
                pickerView.show();
                break;
        }
    }

    private void initTimePicker(){
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Months are zero-based, so this is January 1, 1950.
        startDate.set(1950,0,1);
        Calendar endDate = Calendar.getInstance();
        // The upper bound is 18 years before the current year, in the current month, on day 31.
        // Calendar is lenient by default, so in a 30-day month day 31 rolls over to the first day
        // of the next month.
        endDate.set(endDate.get(Calendar.YEAR)-18,endDate.get(Calendar.MONTH),31);
        pickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date,View v) {

                // The same yyyy-MM-dd text is shown in the view and later sent as the "birthday"
                // extra.
                birthday = DateUtils.format(date,"yyyy-MM-dd");
                birthdayTv.setText(birthday);
                updateNextButton();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("","","","","","")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();

    }
}
