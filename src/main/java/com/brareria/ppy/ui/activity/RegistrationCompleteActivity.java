/*
 * Shown after registration. It loads the logged-in user's avatar as a circle, or the default head
 * image when there is no user. It styles two buttons: "continue" opens PerfectUserInfoActivity
 * with the isFrist flag set, and the other button launches MainActivity through
 * AppUtils.launchActivity. The views are found in initView and used by initData and initListener.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;

public class RegistrationCompleteActivity extends BaseActivity {
    ImageView avatarView;
    TextView continueButton;
    TextView rendezvousButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registration_complete;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initView(Bundle status) {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);
        avatarView = findViewById(R.id.public_image_view);
        continueButton = findViewById(R.id.activity_registration_complete_continue);
        rendezvousButton = findViewById(R.id.activity_registration_complete_rendezvous);
    }

    @Override
    public void initData() {
        // getLoginUser is called again on the next line, so the image URL comes from a second
        // lookup after this null check.
        if (getLoginUser() != null) {
            GlideImageLoader.getInstance().loadCircleImage(avatarView, getLoginUser().getHeadImg(), R.mipmap.headimg);
        } else {
            // With no logged-in user, the plain default image resource is loaded without circle
            // cropping.
            GlideImageLoader.getInstance().loadImage(avatarView, R.mipmap.headimg,0);
        }

        // The continue button gets an outlined shape in color_91909e. The rendezvous button gets
        // the three-color left-to-right gradient.
        GradientUtils.setShapeBackground(continueButton, 1.0F, R.color.color_91909e,23, 0);
        GradientUtils.setGradientBackground(rendezvousButton, 0, 0, 23, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(continueButton,this);
        ClickUtils.bindClick(rendezvousButton,this);
    }

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()){
            case R.id.activity_registration_complete_continue:
                Intent intent = new Intent(this, PerfectUserInfoActivity.class);
                // The key "isFrist" is spelled exactly as PerfectUserInfoActivity must read it, so
                // renaming it on one side breaks the flag.
                intent.putExtra("isFrist",true);
                startActivity(intent);
                break;
            case R.id.activity_registration_complete_rendezvous:
                AppUtils.launchActivity(this, MainActivity.class, true);
                break;
        }
    }
}
