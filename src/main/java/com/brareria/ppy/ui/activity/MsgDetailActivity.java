/*
 * Shows one message and its sender's profile. The sender's name, age, sex and head image URL come
 * from intent extras, and the message is fetched by its msg_id through ReadLetterRequest. When the
 * fetch succeeds, onRequestSuccess stores the MsgBean and fills the contact and content views.
 * Clicks copy a contact to the clipboard, open a pay dialog, or open UserDetailActivity for the
 * other party. The bus handlers for codes 22 and 65 fill the views again from msgBean, which only
 * onRequestSuccess assigns.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.MsgBean;
import com.brareria.ppy.presenter.ReadLetterRequest;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.ClipboardUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.CopyResultDialog;
import com.brareria.ppy.ui.dialog.LookMsgPayDialog;
import com.brareria.ppy.ui.dialog.VipPayDialog;
import com.brareria.ppy.ui.widget.PublicTitle;

public class MsgDetailActivity extends BaseActivity {
    PublicTitle titleBar;
    ImageView headImage;
    TextView sexText;
    TextView userDetailText;
    TextView nameText;
    TextView wxText;
    TextView qqText;
    TextView phoneText;
    TextView msgText;
    TextView wxCopyText;
    TextView qqCopyText;
    TextView phoneCopyText;
    TextView seeMsgText;
    TextView openVipText;
    LinearLayout contactLayout;
    LinearLayout msgLayout;

    ReadLetterRequest presenter;
    String msgId;
    String userName;
    String age;
    String headUrl;
    int sex;
    String wxContact, qqContact, phoneContact;
    private MsgBean msgBean;
    /**
     * Set to true on load success and in both bus handlers; this class never reads it.
     */
    boolean unlocked;

    /**
     * Tag given to ReadLetterRequest; onRequestSuccess compares against it to tell this request's
     * results from any other.
     */
    String presenterTag = "LookLetterPresenter";
    /**
     * Read from the intent; it turns off the copy buttons and chooses which user id the
     * user-detail button opens.
     */
    boolean isMine = false;

    @Override
    public void initData() {
        Intent intent = getIntent();
        age = intent.getStringExtra("age");
        userName = intent.getStringExtra("name");
        // Falls back to 1 when the extra is missing, so the first style branch in onRequestSuccess
        // is used by default.
        sex = intent.getIntExtra("sex", 1);
        headUrl = intent.getStringExtra("head");
        StatusBarUtils.init(this);
        StatusBarUtils.setDarkText(this, false);
        msgId = intent.getStringExtra("msg_id");
        isMine = intent.getBooleanExtra("isMine", false);
        presenter = new ReadLetterRequest(presenterTag, this);
        // With no msg_id, no request is sent, so msgBean stays null and the see-message and
        // user-detail buttons do nothing.
        if (!TextUtils.isEmpty(msgId)) {
            presenter.readLetter(msgId);
        }
    }

    @Override
    public void initListener() {
        // Uses titleBar and the text views assigned in initView, so initView must have run before
        // this.
        ClickUtils.bindClick(titleBar.getLeftIv(),this);
        ClickUtils.bindClick(wxCopyText,this);
        ClickUtils.bindClick(qqCopyText,this);
        ClickUtils.bindClick(phoneCopyText,this);
        ClickUtils.bindClick(seeMsgText,this);
        ClickUtils.bindClick(openVipText,this);
        ClickUtils.bindClick(userDetailText,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        contactLayout = findViewById(R.id.contact_rl);
        msgLayout = findViewById(R.id.msg_ll);
        titleBar = findViewById(R.id.public_title_fl);
        headImage = findViewById(R.id.head_iv);
        sexText = findViewById(R.id.sex_tv);
        userDetailText = findViewById(R.id.userdetail_tv);
        nameText = findViewById(R.id.name_tv);
        wxText = findViewById(R.id.wx_num);
        qqText = findViewById(R.id.qq_num);
        phoneText = findViewById(R.id.phone_num);
        msgText = findViewById(R.id.msg_tv);
        wxCopyText = findViewById(R.id.wx_copy);
        qqCopyText = findViewById(R.id.qq_copy);
        phoneCopyText = findViewById(R.id.phone_copy);
        seeMsgText = findViewById(R.id.see_msg_tv);
        openVipText = findViewById(R.id.open_vip_tv);
        GradientUtils.setRoundBackground(contactLayout, 0.0F, 0, 10, R.color.color_302b46);
        GradientUtils.setRoundBackground(msgLayout, 0.0F, 0, 10, R.color.color_302b46);
        GradientUtils.setCornerBackground(userDetailText, 0, 0, 23.0F, 0.0F, 0.0F, 23.0F, R.color.color_3a3952);
        GradientUtils.setGradientBackground(seeMsgText, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object data) {

        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.wx_copy:
                // The copy buttons do nothing until onRequestSuccess has stored a non-empty
                // contact string, and they never copy when isMine is true.
                if (TextUtils.isEmpty(wxContact)) {
                    return;
                }
                if (isMine){
                    return;
                }
                (new CopyResultDialog(this, 0)).show();
                ClipboardUtils.copy(this, wxContact);
                break;
            case R.id.qq_copy:
                if (TextUtils.isEmpty(qqContact)) {
                    return;
                }
                if (isMine){
                    return;
                }
                (new CopyResultDialog(this, 1)).show();
                ClipboardUtils.copy(this, qqContact);
                break;
            case R.id.phone_copy:
                if (TextUtils.isEmpty(phoneContact)) {
                    return;
                }
                if (isMine){
                    return;
                }
                (new CopyResultDialog(this, 2)).show();
                ClipboardUtils.copy(this, phoneContact);
                break;
            case R.id.see_msg_tv:
                if (msgBean == null) {
                    return;
                }
                // The pay dialog gets the head image and id from the loaded bean, not from the
                // intent extras.
                LookMsgPayDialog dialog = new LookMsgPayDialog(this, msgBean.getHead_img(), msgBean.getId());
                dialog.show();
                break;
            case R.id.open_vip_tv:
                (new VipPayDialog(this, 22)).showDialog();
                break;
            case R.id.userdetail_tv:
                if (msgBean == null) {
                    return;
                }
                // When isMine is true, the receiver's id (getUser_id_to) is opened; otherwise the
                // sender's id (getUser_id_from) is opened.
                if (isMine){
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("user_id", msgBean.getUser_id_to());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("user_id", msgBean.getUser_id_from());
                    startActivity(intent);
                }


                break;
        }

    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestError(String tag, String errCode, String errMsg) {
        // On failure the error message is shown and the views keep their layout defaults.
        ToastUtils.show(errMsg);
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (TextUtils.equals(presenterTag, tag)) {
            msgBean = (MsgBean) data;
            nameText.setText(userName);
            sexText.setText(age);
            // Only sex == 1 gets the mine_man icon and the first gradient. Any other value, such
            // as 0 or 2, gets mine_woman and the second gradient.
            if (sex == 1) {
                GradientUtils.setGradientBackground(sexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
                sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
            } else {
                GradientUtils.setGradientBackground(sexText, 0, 0, 23, 0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
                sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
            }
            // The head image comes from the intent extra, not from msgBean. R.mipmap.headimg is
            // also passed in.
            GlideImageLoader.getInstance().loadCircleImage(headImage, headUrl, R.mipmap.headimg);
            // A successful load hides the open-VIP and see-message buttons and shows the contacts
            // and content right away.
            openVipText.setVisibility(View.GONE);
            unlocked = true;
            // The contacts are kept in fields so the copy click cases can use them after this
            // point.
            wxContact = msgBean.getWx();
            qqContact = msgBean.getQq();
            phoneContact = msgBean.getPhone();
            wxText.setText(msgBean.getWx());
            phoneText.setText(msgBean.getPhone());
            qqText.setText(msgBean.getQq());
            msgText.setText(msgBean.getContent());
            seeMsgText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread when code 22 is posted. It reads msgBean, so it expects the load to
     * have succeeded first.
     */
    @RxSubscribe(code = 22, observeOnThread = EventThread.MAIN)
    public void vipPaySuc(String msg) {
        openVipText.setVisibility(View.GONE);
        wxText.setText(msgBean.getWx());
        phoneText.setText(msgBean.getPhone());
        qqText.setText(msgBean.getQq());
        msgText.setText(msgBean.getContent());
        seeMsgText.setVisibility(View.GONE);
        unlocked = true;
    }

    /**
     * Runs on the main thread for code 65. It refills the same views from msgBean as vipPaySuc,
     * but leaves openVipText as it is.
     */
    @RxSubscribe(code = 65, observeOnThread = EventThread.MAIN)
    public void msgPaySuc(String id) {
        wxText.setText(msgBean.getWx());
        phoneText.setText(msgBean.getPhone());
        qqText.setText(msgBean.getQq());
        msgText.setText(msgBean.getContent());
        seeMsgText.setVisibility(View.GONE);
        unlocked = true;
    }
}
