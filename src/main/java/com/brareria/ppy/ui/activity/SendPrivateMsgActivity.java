/*
 * Composes a private letter to another user, whose avatar URL and id come from the intent. The
 * page shows both avatars and the current user's phone. Sending requires a WeChat ID and a message
 * chosen through RxBus code 51, and then opens LookMsgPayDialog. RxBus code 65 makes the presenter
 * send the letter with the values currently in the fields, a successful request shows
 * SendMsgSuccessDialog, and code 57 finishes the activity. Registration in initData is paired with
 * unregistration in onDestroy.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.presenter.SendLetterRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.LookMsgPayDialog;
import com.brareria.ppy.ui.dialog.SendMsgSuccessDialog;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;

public class SendPrivateMsgActivity extends BaseActivity {
    PublicTitle titleBar;
    ImageView myHeadView;
    ImageView otherHeadView;
    EditText wxInput;
    EditText qqInput;
    TextView phoneView;
    LinearLayout contactLayout;
    RelativeLayout msgLayout;
    TextView selectMsgView;
    TextView msgContentView;
    TextView sendButton;
    UserInfo currentUser;
    String headUrl;
    String userId;

    SendLetterRequest presenter;
    String presenterTag = "SendLetterPresenter";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_private_msg;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);
        // Registering before the presenter and views are set up lets the @RxSubscribe methods
        // below receive events for the whole life of the screen.
        RxBus.getDefault().register(this);
        presenter  =  new SendLetterRequest(presenterTag,this);
        Intent intent = getIntent();
        headUrl = intent.getStringExtra("headUrl");
        userId = intent.getStringExtra("user_id");
        currentUser = AMTApplication.getUserInfo();
        // currentUser is taken from AMTApplication and must not be null here, or getMobile throws.
        phoneView.setText(currentUser.getMobile());
        GradientUtils.setShapeBackground(contactLayout, 0.0F, 0, 10, R.color.color_302b46);
        GradientUtils.setShapeBackground(msgLayout, 0.0F, 0, 10, R.color.color_302b46);
        GradientUtils.setGradientBackground(sendButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4,
                R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        GlideImageLoader.getInstance().loadImageWithListener(myHeadView,0,AMTApplication.getUserInfo().getHeadImg(),R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff),5,null);
        GlideImageLoader.getInstance().loadImageWithListener(otherHeadView,0,headUrl,R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff),5,null);

    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(sendButton, this);
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(msgLayout, this);
    }

    @Override
    public void initView(Bundle status) {
        titleBar = findViewById(R.id.public_title_fl);
        myHeadView = findViewById(R.id.my_head);
        otherHeadView = findViewById(R.id.other_head);
        wxInput = findViewById(R.id.wx_et);
        qqInput = findViewById(R.id.qq_et);
        phoneView = findViewById(R.id.phone_tv);
        contactLayout = findViewById(R.id.contact_rl);
        msgLayout = findViewById(R.id.msg_rl);
        selectMsgView = findViewById(R.id.select_msg_tv);
        msgContentView = findViewById(R.id.msg_content);
        sendButton = findViewById(R.id.send_tv);
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.send_tv) {
            // The WeChat field is checked first, then the message. The QQ field is optional and
            // may be sent empty.
            if (TextUtils.isEmpty(wxInput.getText().toString().trim())) {
                ToastUtils.showToast("请填写您的微信号");
                return;
            }
            // msgContentView is only filled by selectMsg, so the message check fails until a
            // message has been chosen.
            if (TextUtils.isEmpty(msgContentView.getText().toString().trim())) {
                ToastUtils.showToast("请填写私信内容");
                return;
            }
            // Sending does not start here. The request only goes out when a code 65 event reaches
            // sendSuc.
            new LookMsgPayDialog(this,headUrl,"").show();
        } else if (id == R.id.msg_rl) {
            AppUtils.launchActivity(this,MyPrivateMsgActivity.class,false);
        }
    }

    @Override
    public void onRequestStart(String op) {

    }

    @Override
    public void onRequestFinish(String op) {

    }

    @Override
    public void onRequestError(String op, String code, String error) {
        // Any request error is shown as a toast, and no field is reset.
        ToastUtils.showToast(error);
    }

    @Override
    public void onRequestSuccess(String op, Object data) {
        SendMsgSuccessDialog sendMsgSuccessDialog = new SendMsgSuccessDialog(this,headUrl,1);
        sendMsgSuccessDialog.preventCancel();
        sendMsgSuccessDialog.show();
    }

    /**
     * A chosen message hides the placeholder and shows its content, which the send check then
     * reads.
     */
    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void selectMsg(AppointmentMsgBean appointmentMsgBean) {
            selectMsgView.setVisibility(View.GONE);
            msgContentView.setVisibility(View.VISIBLE);
            msgContentView.setText(appointmentMsgBean.getContent());
    }

    @RxSubscribe(code = 57, observeOnThread = EventThread.MAIN)
    public void close(String object) {
            finish();
    }

    @RxSubscribe(code = 65, observeOnThread = EventThread.MAIN)
    public void sendSuc(String object) {
        // The contact fields are read when the event arrives, so edits made after the dialog
        // opened are included. The phone sent is the logged-in user's mobile, not a field value.
        presenter.sendLetter(msgContentView.getText().toString().trim(),userId, AMTApplication.getUserInfo().getMobile(),qqInput.getText().toString().trim(),
                wxInput.getText().toString().trim());
    }
}
