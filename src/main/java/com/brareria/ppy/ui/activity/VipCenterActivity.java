/*
 * Shows the signed-in user's membership page: avatar, name, an age badge colored by gender, and
 * either the membership period or a prompt to join. The profile is read from AMTApplication on
 * every resume and again when the RxBus event with code 22 arrives. The activity registers with
 * RxBus in initData and unregisters in onDestroy.
 */
package com.brareria.ppy.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.VipPayDialog;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;

public class VipCenterActivity extends BaseActivity{

    RelativeLayout vipOpenLayout;

    TextView openVipText;

    ImageView backImage;

    ImageView headImage;

    TextView nameText;

    ImageView vipIcon;

    TextView ageSexText;

    TextView timeText;

    RelativeLayout tab1Layout;

    RelativeLayout tab2Layout;

    RelativeLayout tab3Layout;

    RelativeLayout tab4Layout;

    RelativeLayout tab5Layout;

    UserInfo userInfo;
    /**
     * Pay dialog, created anew on each tap of the open layout.
     */
    VipPayDialog payTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkMode(this,false);
        userInfo = AMTApplication.getUserInfo();
        GradientUtils.setGradient(vipOpenLayout, 0, 0, 32, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        // Registering lets vipPaySuc receive bus events; onDestroy pairs it with unregister.
        RxBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the profile each time the page returns to the foreground, so changes made on
        // other screens show up.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        userInfo = AMTApplication.getUserInfo();
        // An is_vip of 1 shows the validity period, the renewal label and the member icon. Any
        // other value shows the join prompt and hides the icon. The open layout stays visible in
        // both cases.
        if(userInfo.getIs_vip()==1){
            timeText.setText("会员有效期："+userInfo.getVip_begin_time()+"至"+userInfo.getVip_end_time());
            vipOpenLayout.setVisibility(View.VISIBLE);
            openVipText.setText("会员续费");
            vipIcon.setVisibility(View.VISIBLE);
        }else{
            timeText.setText("还没开通会员哦~");
            vipOpenLayout.setVisibility(View.VISIBLE);
            openVipText.setText("开通会员");
            vipIcon.setVisibility(View.GONE);
        }
        // Appends an empty string because setText with an int would be read as a string resource
        // id.
        ageSexText.setText(userInfo.getAge()+"");
        // A sex of 1 gets one gradient and the man icon; every other value gets the other gradient
        // and the woman icon.
        if(userInfo.getSex()==1){//男
            GradientUtils.setGradient(ageSexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            ageSexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0,0, 0);
        }else{
            GradientUtils.setGradient(ageSexText, 0, 0, 23, 0,  R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            ageSexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0,0, 0);
        }
        GlideImageLoader.getInstance().loadImageWithListener(headImage, 0, userInfo.getHeadImg(), R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff),4,null);
        nameText.setText(userInfo.getNickName());
    }

    @Override
    public void initListener() {
        ClickUtils.setDebouncedClick(backImage,this);
        ClickUtils.setDebouncedClick(vipOpenLayout, this);
        ClickUtils.setDebouncedClick(tab1Layout, this);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        vipOpenLayout = findViewById(R.id.activity_vip_open_rl);
        openVipText = findViewById(R.id.bottom_open);
        backImage = findViewById(R.id.back_iv);

        headImage = findViewById(R.id.head_iv);
        nameText = findViewById(R.id.name_tv);
        vipIcon = findViewById(R.id.vip_icon_iv);
        ageSexText = findViewById(R.id.age_sex_tv);
        timeText = findViewById(R.id.time_tv);

        tab1Layout = findViewById(R.id.tab1_rl);

        GlideImageLoader.getInstance().loadImageWithListener(headImage, 0, "", R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff),4,null);

    }


    @Override
    public void onViewClick(View view, Object o) {
        int id = view.getId();
        if(id ==R.id.back_iv){
            finish();
        }else if(id ==R.id.activity_vip_open_rl ){
            // The 22 passed here is the same value vipPaySuc subscribes to through RxSubscribe.
            payTask = new VipPayDialog(this, 22);
            payTask.showDialog();
        }
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String errorCode, String errorMsg) {

    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * Runs on the main thread for bus events with code 22. The payload string is not read; only
     * the profile is reloaded.
     */
    @RxSubscribe(code = 22, observeOnThread = EventThread.MAIN)
    public void vipPaySuc(String pay) {
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
