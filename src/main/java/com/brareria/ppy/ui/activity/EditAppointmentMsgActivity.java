/*
 * Lets the user write a new appointment message or change an existing one, then saves it through
 * an add request or an edit request, chosen by the "isEdit" intent extra. initView looks up the
 * views and attaches a watcher that updates the character counter and turns the save button on
 * only while there is text. initData uses those views, so it relies on initView having run first;
 * it builds both requests and, in edit mode, fills the form from the "msg" bean. Request callbacks
 * are told apart by their action tag, and a successful save posts RxBus code 48 and closes the
 * screen. A message chosen on SystemAppointmentMsgActivity arrives on RxBus code 50 and replaces
 * the typed content.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.presenter.AddCommentRequest;
import com.brareria.ppy.presenter.EditCommentRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;

public class EditAppointmentMsgActivity extends BaseActivity {

    PublicTitle titleBar;
    EditText contentEt;
    TextView numTv;
    RelativeLayout likeLayout;
    ImageView defaultIcon;



    /**
     * True when the screen was opened with "isEdit"; it sets the title and decides whether a save
     * calls editComment or addComment.
     */
    boolean editMode = false;

    /**
     * Read only in edit mode, where it must be non-null, because getIsDefault is called on it
     * without a null check.
     */
    AppointmentMsgBean msgBean;

    EditCommentRequest updatePresenter;
    AddCommentRequest addPresenter;
    /**
     * Set only in edit mode, from the bean; it names the message that editComment changes.
     */
    String msgId;

    /**
     * Both tags are given to the request objects and compared with the action in onSuccess, so
     * only these two requests close the screen.
     */
    String updateTag = "EditAppointmentPresenter";
    String addTag = "AddAppointmentPresenter";
    /**
     * 1 means the message is marked as default and shows select_open; 0 shows select_close. It is
     * sent as the string "1" or "0".
     */
    int defaultFlag = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_appointment_msg;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the bus stops delivering code 50 events to a
        // destroyed screen.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this,false);
        // Registering is what lets selectMsg receive code 50 events.
        RxBus.getDefault().register(this);
        updatePresenter = new EditCommentRequest(updateTag,this);
        addPresenter = new AddCommentRequest(addTag,this);
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("isEdit", false);
        msgBean = (AppointmentMsgBean) intent.getSerializableExtra("msg");
        if (editMode) {
            titleBar.getRightTv().setText("");
            titleBar.setTitleTv("编辑约会留言");
            defaultFlag = msgBean.getIsDefault();
            // The watcher from initView fires on this setText, so the counter and the save button
            // already match the saved content.
            contentEt.setText(msgBean.getContent());
            contentEt.setSelection(contentEt.getText().length());
            msgId = msgBean.getId();
            if(defaultFlag == 1){
                defaultIcon.setImageResource(R.mipmap.select_open);
            }else{
                defaultIcon.setImageResource(R.mipmap.select_close);
            }
        } else {
            titleBar.getRightTv().setText("");
            titleBar.setTitleTv("添加约会留言");
            // In add mode the field starts empty, so saving stays off until the watcher sees the
            // first character.
            titleBar.getRightTv().setEnabled(false);
        }
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(),this);
        ClickUtils.bindClick(titleBar.getRightTv(),this);
        ClickUtils.bindClick(defaultIcon,this);
        ClickUtils.bindClick(likeLayout,this);
    }

    @Override
    public void initView(Bundle bundle) {
        titleBar = findViewById(R.id.public_title_fl);
        contentEt = findViewById(R.id.content_et);
        likeLayout = findViewById(R.id.like_rl);
        defaultIcon = findViewById(R.id.set_default_iv);
        numTv = findViewById(R.id.num_tv);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 300; for example, 12 characters
                // read "12/300".
                numTv.setText(s.length()+"/300");
                if(s.length() >0){
                    titleBar.getRightTv().setEnabled(true);
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_0084ff));
                }else{
                    titleBar.getRightTv().setEnabled(false);
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_91909e));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onViewClick(View view, Object result) {
        switch (view.getId()){
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_title_right:
                if(editMode) {
                    // Concatenating the int gives the text form, so a flag of 1 is sent as "1".
                    updatePresenter.editComment(msgId, contentEt.getText().toString(),""+defaultFlag);
                }else{
                    addPresenter.addComment(contentEt.getText().toString(),""+defaultFlag);
                }
                break;
            case R.id.set_default_iv:
                // Each tap flips the flag between 0 and 1 and swaps the icon. Nothing is sent
                // until save.
                if(defaultFlag ==0) {
                    defaultFlag = 1;
                    defaultIcon.setImageResource(R.mipmap.select_open);
                }else{
                    defaultFlag = 0;
                    defaultIcon.setImageResource(R.mipmap.select_close);
                }
                break;
            case R.id.like_rl:
                // The message picked there comes back through selectMsg.
                AppUtils.launchActivity(this,SystemAppointmentMsgActivity.class,false);
                break;
        }
    }

    @Override
    public void onRequestStart(String action) {

    }

    @Override
    public void onFailure(String action, String netcode, String message) {
        // Failures from either request only show the message, and the screen stays open so the
        // user can try again.
        ToastUtils.show(message);
    }

    @Override
    public void onSuccess(String action, Object result) {
        if (TextUtils.equals(addTag,action) || TextUtils.equals(updateTag,action)) {
            ToastUtils.show("约会留言已保存");
            // Announces the save on code 48 with an empty payload before the screen closes.
            RxBus.getDefault().post(48, "");
            finish();
        }
    }

    @Override
    public void onRequestFinish(String action) {

    }

    @RxSubscribe(code = 50,observeOnThread = EventThread.MAIN)
    public void selectMsg(AppointmentMsgBean msgBean){
        contentEt.setText(msgBean.getContent());
        contentEt.setSelection(contentEt.getText().length());
    }
}
