/*
 * Shows one appointment, loaded by the id passed in the intent, and offers the actions its numeric
 * status allows to the current user, who may be the initiator (user_id), the responder
 * (user_id_to) or an outsider. initData registers with RxBus and sends the detail request;
 * onRequestSuccess routes each result by presenter tag, stores the AppointmentBean and calls
 * updateViewByStatus to set titles, buttons, icons and a countdown. Clicks in onViewClick either
 * open other screens or show confirmation dialogs whose codes match the RxSubscribe methods here,
 * which send the accept, cancel or breach requests. Each successful action posts event 74 and
 * fetches the details again, and the countdown's last tick posts event 62 so refreshData fetches
 * them too.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.presenter.AppointmentAcceptRequest;
import com.brareria.ppy.presenter.AppointmentDetailsRequest;
import com.brareria.ppy.presenter.AppointmentViolateRequest;
import com.brareria.ppy.presenter.CancelAppointmentRequest;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.DateUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.BaseHintDialog;
import com.brareria.ppy.ui.dialog.ContactDialog;
import com.brareria.ppy.ui.dialog.PiBiListDialog;
import com.brareria.ppy.ui.dialog.SendMsgSuccessDialog;
import com.brareria.ppy.ui.dialog.TitleHintDialog;
import com.brareria.ppy.ui.dialog.VipPayDialog;
import com.brareria.ppy.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class AppointmentDetailActivity extends BaseActivity {
    /**
     * Views looked up by id in initView; initListener, the click handler and updateViewByStatus
     * all dereference them without null checks, so they depend on initView having run first.
     */
    PublicTitle publicTitle;
    ImageView myHead;
    ImageView otherHead;
    TextView appointmentStatusTv;
    TextView timeTv;
    RelativeLayout seeRl;
    TextView seeNumTv;
    ImageView browseAvatar1;
    ImageView browseAvatar2;
    ImageView browseAvatar3;
    TextView publishLocationContentTv;
    ImageView locationIv;
    TextView publishDateContentTv;
    TextView publishTimeContentTv;
    TextView publishMsgContentTv;
    TextView operaTv;
    ImageView userDetailIcon;
    ImageView contactIcon;

    /**
     * Null until the first detail request succeeds, then replaced by each later fetch; every click
     * branch other than back returns early while it is null, and goSignAppointment reads it
     * without a check.
     */
    private AppointmentBean appointment;
    /**
     * Kept so showMessageDialog can tell whether one is still on screen; at most one message
     * dialog is shown at a time.
     */
    private BaseHintDialog messageDialog;
    /**
     * Same single-instance role as messageDialog, for the dialog that also has a title.
     */
    private TitleHintDialog optionDialog;

    /**
     * Read once from the "appointment_id" intent extra in initData; it is the id sent by every
     * request, and refreshData compares incoming event ids against it.
     */
    String appointmentId;

    /**
     * Holds the running countdown subscription; startCountdown starts a new one only while this is
     * null, and cancelCountdown disposes it and resets it to null.
     */
    Disposable countdownDisposable;

    /**
     * 提示框
     */
    public void showMessageDialog(int code, String hint, String left_btn, String right_btn, Object o) {
        // A call made while the previous dialog is still showing is dropped, so its code, texts
        // and result object are lost; a dismissed dialog is simply replaced by a new one. The
        // object o is attached with setResult before show.
        if (messageDialog == null || !messageDialog.isShowing()) {
            messageDialog = new BaseHintDialog(this, code, hint, left_btn, right_btn, true);
            messageDialog.setResult(o);
            messageDialog.show();
        }
    }

    /**
     * 带标题的提示框
     */
    public void showOptionDialog(int code, String title, String hint, String left_btn, String right_btn, Object o) {
        // Same rule as showMessageDialog: nothing new is shown while the earlier titled dialog is
        // still visible.
        if (optionDialog == null || !optionDialog.isShowing()) {
            optionDialog = new TitleHintDialog(this, code, title, hint, left_btn, right_btn, true);
            optionDialog.setResult(o);
            optionDialog.show();
        }
    }

    @Override
    public void initData() {
        // Registered before any request is sent so the RxSubscribe methods below, such as
        // refreshData and signSuc, receive events; onDestroy unregisters.
        RxBus.getDefault().register(this);
        // 获取传过来的参数
        appointmentId = getIntent().getStringExtra("appointment_id");
        // With a missing or empty id no detail request is made, appointment stays null and every
        // click except back returns without effect.
        if (!TextUtils.isEmpty(appointmentId)){
            loadAppointmentDetail();
        }
        // Each action presenter gets its own tag string; onRequestSuccess routes results by
        // comparing these tags, so the tags must stay distinct.
        cancelPresenter = new CancelAppointmentRequest(cancelPresenterTag,this);
        acceptPresenter = new AppointmentAcceptRequest(acceptPresenterTag,this);
        violatePresenter = new AppointmentViolateRequest(violatePresenterTag,this);
    }

    /**
     * Sends the detail request for appointmentId; the result comes back through onRequestSuccess
     * under detailPresenterTag, where it is stored and drawn.
     */
    private void loadAppointmentDetail() {
        // Created lazily and then reused by every reload; refreshData calls detailPresenter
        // directly and relies on this having run, which initData ensures whenever appointmentId is
        // non-empty.
        if (detailPresenter == null){
            detailPresenter = new AppointmentDetailsRequest(detailPresenterTag,this);
        }
        detailPresenter.fetchAppointment(appointmentId);
    }

    @Override
    public void initListener() {
        // Every clickable view reports to onViewClick with this activity as listener; a view added
        // to the layout needs a line here and a branch there.
        ClickUtils.setOnClickListener(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClickListener(publicTitle.getRightTv(), this);
        ClickUtils.setOnClickListener(contactIcon, this);
        ClickUtils.setOnClickListener(userDetailIcon, this);
        ClickUtils.setOnClickListener(locationIv, this);
        ClickUtils.setOnClickListener(operaTv, this);
        ClickUtils.setOnClickListener(seeRl, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointment_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 初始透明状态栏
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setLightMode(this, false);

        publicTitle = findViewById(R.id.public_title_fl);
        myHead = findViewById(R.id.my_head);
        otherHead = findViewById(R.id.other_head);
        appointmentStatusTv = findViewById(R.id.appointment_status);
        timeTv = findViewById(R.id.time_tv);
        seeRl = findViewById(R.id.see_rl);
        seeNumTv = findViewById(R.id.see_num_tv);
        browseAvatar1 = findViewById(R.id.iv1);
        browseAvatar2 = findViewById(R.id.iv2);
        browseAvatar3 = findViewById(R.id.iv3);
        publishLocationContentTv = findViewById(R.id.publish_location_content_tv);
        locationIv = findViewById(R.id.location_iv);
        publishDateContentTv = findViewById(R.id.publish_date_content_tv);
        publishTimeContentTv = findViewById(R.id.publish_time_content_tv);
        publishMsgContentTv = findViewById(R.id.publish_msg_content_tv);
        operaTv = findViewById(R.id.opera_tv);
        userDetailIcon = findViewById(R.id.userdetail_icon);
        contactIcon = findViewById(R.id.contact_icon);

        GradientUtils.applyBackground(seeRl,0.0F,0,10,R.color.color_302b46);
        GradientUtils.applyBackground(appointmentStatusTv,0.0F,0,23,R.color.color_3e385c);
        // The action button gets a left-to-right three-colour gradient; the two views above get
        // single-colour backgrounds.
        GradientUtils.applyBackground(operaTv,0,0,50,0,R.color.color_ff1bc7,R.color.color_9418f4,R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    public void onViewClick(View v, Object data) {
        // Branches on the clicked view's id; every branch other than back returns early while
        // appointment has not been loaded.
        if (v.getId() == R.id.public_title_left) {
            finish();
        }else if (v.getId() == R.id.contact_icon){
            if (appointment == null){
                return;
            }
            // 查看联系方式
            if (appointment.getStatus() == 0){
                // Before acceptance the contact details are hidden, so the user is asked to accept
                // first; the dialog carries code 72, the code that seeContact subscribes to.
                showOptionDialog(72, "确定要查看TA的联系方式?", "接受约会后，双方联系方式可见。\n接受约会即订约成功，\n确定要接受约会吗？",
                                    "再想想", "接受约会","");
            }else {
                // From status 1 on only the initiator (user_id) and the responder (user_id_to) may
                // act; anyone else is told the appointment was taken, event 74 is posted and
                // finish is called.
                if (!TextUtils.equals(appointment.getUser_id(), AMTApplication.getUserInfo().getUserId()) &&
                        !TextUtils.equals(appointment.getUser_id_to(), AMTApplication.getUserInfo().getUserId())) {
                    ToastUtils.showToast("手慢了,约会被其他人抢先了哦～");
                    RxBus.getDefault().post(74,"");
                    finish();
                }
                // The initiator is shown the responder's to_wx and to_phone, anyone else the
                // initiator's from_wx and from_phone; both cases pass getHead_img as the image.
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),appointment.getUser_id())){
                    // 自己发的约会
                    new ContactDialog(this,appointment.getHead_img(),appointment.getTo_wx(),appointment.getTo_phone()).show();
                }else{
                    // 对方发的约会
                    new ContactDialog(this,appointment.getHead_img(),appointment.getFrom_wx(),appointment.getFrom_phone()).show();
                }
            }
        }else if (v.getId() == R.id.userdetail_icon){
            if (appointment == null){
                return;
            }
            // 查看用户资料
            if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), appointment.getUser_id())){
                // The initiator is sent to the responder's profile and everyone else to the
                // initiator's, so a participant always sees the other side's profile.
                Intent intent = new Intent(this,UserDetailActivity.class);
                intent.putExtra("user_id",appointment.getUser_id_to());
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,UserDetailActivity.class);
                intent.putExtra("user_id",appointment.getUser_id());
                startActivity(intent);
            }
        }else if (v.getId() == R.id.see_rl){
            if (appointment == null){
                return;
            }
            // 浏览我的约会
            Intent intent = new Intent(this,SeeMyAppointmentActivity.class);
            intent.putExtra("appointment_id",appointment.getId());
            intent.putExtra("isMine",false);
            startActivity(intent);
        }else if(v.getId() == R.id.location_iv){
            if (appointment == null){
                return;
            }
            // 地图
            AddressBean addressBean = new AddressBean();
            addressBean.setAddress(appointment.getAppointment_address());
            addressBean.setLongitude(appointment.getLongitude());
            addressBean.setLatitude(appointment.getLatitude());
            Intent intent = new Intent(this,AddressSignedActivity.class);
            intent.putExtra("address",addressBean);
            intent.putExtra("appointmentId",appointmentId);
            intent.putExtra("isSign",false);
            startActivity(intent);
        }else if (v.getId() == R.id.opera_tv){
            if (appointment == null){
                return;
            }
            // 接受约会，签到
            if (appointment.getStatus() == 0){
                // 待应约
                // 判断是不是自己发的
                if (!TextUtils.equals(AMTApplication.getUserInfo().getUserId(), appointment.getUser_id())){
                    // Accept path for status 0 and a user who is not the initiator: a VIP (is_vip
                    // 1) whose P_money is zero or more sends the accept request, a negative
                    // balance such as -5 gets dialog code 78 (handled by piBiZero), and a non-VIP
                    // gets VipPayDialog. An initiator's click does nothing here, and
                    // updateViewByStatus hides this button for them.
                    if (AMTApplication.getUserInfo().getIs_vip() == 1){//已经是会员
                        if (AMTApplication.getUserInfo().getP_money()>=0){//有足够余额
                            // 接受约会
                            acceptAppointment();
                        }else {//没有足够余额 弹出充值页面
                            showMessageDialog(78, "您的皮币余额欠费了", getResources().getString(R.string.dialog_cancel), "去充值", "");
                        }
                    }else {//还不是会员 弹出开通会员界面
                        new VipPayDialog(this,22).showDialog();
                    }
                }
            }else if (appointment.getStatus() == 1){
                // 待签约,跳转到约会签到界面进行约会签到
                // 判断自己是否是约会的参与者
                if (appointment == null){
                    return;
                }
                // Status 1: after the participant check, participants go to the address screen
                // with isSign true.
                if (!TextUtils.equals(appointment.getUser_id(),AMTApplication.getUserInfo().getUserId()) &&
                        !TextUtils.equals(appointment.getUser_id_to(),AMTApplication.getUserInfo().getUserId())) {
                    ToastUtils.showToast("手慢了,约会被其他人抢先了哦～");
                    RxBus.getDefault().post(74,"");
                    finish();
                }
                goSignAppointment();
            }else if (appointment.getStatus() == 2){
                // 签到中
                if (appointment == null){
                    return;
                }
                // 判断自己是否是约会的参与者
                if (!TextUtils.equals(appointment.getUser_id(),AMTApplication.getUserInfo().getUserId()) &&
                        !TextUtils.equals(appointment.getUser_id_to(),AMTApplication.getUserInfo().getUserId())){
                    ToastUtils.showToast("手慢了,约会被其他人抢先了哦～");
                    RxBus.getDefault().post(74,"");
                    finish();
                }
                // Status 2 means one side has signed in: from_status 2 marks the initiator as
                // signed, so only a non-initiator may sign; to_status 2 marks the responder, so
                // only the initiator may sign. If neither flag is 2, the click does nothing.
                if (appointment.getFrom_status() == 2){
                    // 发起者
                    if (!TextUtils.equals(AMTApplication.getUserInfo().getUserId(), appointment.getUser_id())){
                        goSignAppointment();
                    }
                }else if (appointment.getTo_status() == 2){
                    // 应约者
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), appointment.getUser_id())){
                        goSignAppointment();
                    }
                }
            }else if (appointment.getStatus() == 3){
                // 约会成功,跳转回上个界面
                finish();
                // Statuses 3 to 7 all end the same way: this screen closes and event 12 is posted
                // with 0.
                RxBus.getDefault().post(12,0);
            }else if (appointment.getStatus() == 4){
                // 约会取消
                finish();
                RxBus.getDefault().post(12,0);
            }else if (appointment.getStatus() == 5){
                // 约会取消
                finish();
                RxBus.getDefault().post(12,0);
            }else if (appointment.getStatus() == 6){
                // 签到超时
                finish();
                RxBus.getDefault().post(12,0);
            }else if (appointment.getStatus() == 7){
                // 违约
                finish();
                RxBus.getDefault().post(12,0);
            }
        }else if (v.getId() == R.id.public_title_right){
            // The title-bar right text cancels at status 0 (dialog code 68, handled by cancelA)
            // and applies for a breach at status 1 (dialog code 69, handled by violateA); other
            // statuses do nothing here.
            if (appointment == null){
                return;
            }
            // 取消约会，申请违约
            if (appointment.getStatus() == 0){
                // 待应约
                if (appointment == null){
                    return;
                }
                showMessageDialog(68,"确定要取消约会?",getResources().getString(R.string.dialog_cancel),getResources().getString(R.string.dialog_sure),"");
            }else if (appointment.getStatus() == 1){
                // 待签约
                if (appointment == null){
                    return;
                }
                // 判断自己是否是约会的参与者
                if (!TextUtils.equals(appointment.getUser_id(),AMTApplication.getUserInfo().getUserId()) &&
                        !TextUtils.equals(appointment.getUser_id_to(),AMTApplication.getUserInfo().getUserId())) {
                    ToastUtils.showToast("手慢了,约会被其他人抢先了哦～");
                    RxBus.getDefault().post(74,"");
                    finish();
                }
                showOptionDialog(69,"您确定要申请违约?","申请违约需要支付50个皮币，申请违约后，约会自动取消。",
                        getResources().getString(R.string.dialog_cancel),getResources().getString(R.string.dialog_sure),"");
            }

        }
    }

    /**
     * Runs for code 72 from the contact confirmation dialog and applies the same gate as the
     * accept button: a VIP with P_money of 0 or more accepts, a negative balance prompts recharge
     * with code 78, a non-VIP gets the VIP dialog.
     */
    @RxSubscribe(code = 72,observeOnThread = EventThread.MAIN)
    public void seeContact(String result){
        // 查看联系方式
        // 查看vip，余额
        if (AMTApplication.getUserInfo().getIs_vip() == 1){//已经是会员
            if (AMTApplication.getUserInfo().getP_money()>=0){//有足够余额
                acceptAppointment();
            }else {//没有足够余额 弹出充值页面
                showMessageDialog(78, "您的皮币余额欠费了", getResources().getString(R.string.dialog_cancel), "去充值", "");
            }
        }else {//还不是会员 弹出开通会员界面
            new VipPayDialog(this,22).showDialog();
        }
    }

    /**
     * Code 70 sends the accept request directly, without the VIP or balance checks of seeContact.
     */
    @RxSubscribe(code = 70,observeOnThread = EventThread.MAIN)
    public void acceptA(String result){
        acceptAppointment();
    }

    /**
     * Code 78 comes from the balance prompt; it opens the recharge list dialog, the same one
     * onRequestError shows for error 3102.
     */
    @RxSubscribe(code = 78,observeOnThread = EventThread.MAIN)
    public void piBiZero(String result){
        new PiBiListDialog(this, 66).show();
    }

    /**
     * Code 69 comes from the breach confirmation in the title-bar branch.
     */
    @RxSubscribe(code = 69,observeOnThread = EventThread.MAIN)
    public void violateA(String result){
        // 申请违约
        violateAppointment();
    }

    @RxSubscribe(code = 68,observeOnThread = EventThread.MAIN)
    public void cancelA(String result){
        // 取消约会
        cancelAppointment();
    }

    /**
     * Builds the address from the loaded appointment and opens the address screen with isSign
     * true; it reads appointment without a null check, so callers must have loaded it. The id sent
     * is appointmentId from the intent, not appointment.getId().
     */
    private void goSignAppointment() {
        AddressBean addressBean = new AddressBean();
        addressBean.setAddress(appointment.getAppointment_address());
        addressBean.setLongitude(appointment.getLongitude());
        addressBean.setLatitude(appointment.getLatitude());
        Intent intent = new Intent(this,AddressSignedActivity.class);
        intent.putExtra("address",addressBean);
        intent.putExtra("appointmentId",appointmentId);
        intent.putExtra("isSign",true);
        startActivity(intent);
    }

    /**
     * Presenter and tag pairs: each presenter reports back with its tag, and onRequestSuccess uses
     * the tag to pick the branch.
     */
    CancelAppointmentRequest cancelPresenter;
    String cancelPresenterTag = "CancelAppointmentPresenter";
    AppointmentAcceptRequest acceptPresenter;
    String acceptPresenterTag = "AcceptAppointmentPresenter";
    AppointmentViolateRequest violatePresenter;
    String violatePresenterTag = "ApplyViolatePresenter";

    /**
     * The three action methods only send appointmentId; their outcome arrives later in
     * onRequestSuccess or onRequestError.
     */
    private void acceptAppointment(){
        acceptPresenter.acceptAppointment(appointmentId);
    }

    private void violateAppointment(){
        violatePresenter.applyViolate(appointmentId);
    }

    private void cancelAppointment(){
        cancelPresenter.cancelAppointment(appointmentId);
    }

    AppointmentDetailsRequest detailPresenter;
    String detailPresenterTag = "AppointmentDetailsPresenter";

    @Override
    public void onRequestStart(String tag) {

    }

    /**
     * Shared by all four presenters and does not look at the tag: error code 3102 shows a fixed
     * balance message and the recharge list, every other error shows the server's errDesc.
     */
    @Override
    public void onRequestError(String tag, String errCode, String errDesc) {
        if (TextUtils.equals(errCode, "3102")) {
            ToastUtils.showToast("皮币不足,请充值");
            new PiBiListDialog(this, 66).show();
        } else {
            ToastUtils.showToast(errDesc);
        }
    }

    @Override
    protected int getHeaderMode() {
        return 0;
    }

    @Override
    public void onRequestFinish(String tag) {

    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        // Routes by tag; a tag matching none of the four branches is ignored.
        if (TextUtils.equals(detailPresenterTag,tag)){
            // The detail result replaces appointment and redraws the screen from its status.
            this.appointment = (AppointmentBean) data;
            updateViewByStatus(appointment.getStatus());
        }else if(TextUtils.equals(cancelPresenterTag,tag)){
            // After a cancel or a breach, event 74 is posted, a toast confirms it, and the details
            // are fetched again so the screen moves to the new status.
            RxBus.getDefault().post(74,"");
            ToastUtils.showToast("约会已取消");
            loadAppointmentDetail();
        }else if (TextUtils.equals(violatePresenterTag,tag)){
            RxBus.getDefault().post(74,"");
            ToastUtils.showToast("您已申请违约，约会已取消");
            loadAppointmentDetail();
        }else if (TextUtils.equals(acceptPresenterTag,tag)){
            RxBus.getDefault().post(74,"");
            String headImg;
            // The success dialog shows the other party's image: the responder's to_head_img for
            // the initiator, otherwise the initiator's head_img. This reads appointment before the
            // reload below, so it uses the values from the previous fetch.
            if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), appointment.getUser_id())){
                headImg = appointment.getTo_head_img();
            }else {
                headImg = appointment.getHead_img();
            }
            SendMsgSuccessDialog dialog = new SendMsgSuccessDialog(this,headImg,3);
            dialog.preventCancel();
            dialog.show();
            // The reload after accepting redraws the screen with the status the server now
            // reports.
            loadAppointmentDetail();
        }
    }

    /**
     * Every caller passes appointment.getStatus(), so status and the stored bean agree. Views are
     * set again on each call, so a branch must set every view it wants shown or hidden; for
     * example timeTv is hidden by statuses 3 to 7 and made visible again only through
     * startCountdown.
     */
    private void updateViewByStatus(int status) {
        // Status 0 is open to anyone; from status 1 on, a user who is neither initiator nor
        // responder gets the taken message, event 74 and finish.
        if (appointment.getStatus() != 0){
            if (!TextUtils.equals(appointment.getUser_id(),AMTApplication.getUserInfo().getUserId()) &&
                    !TextUtils.equals(appointment.getUser_id_to(),AMTApplication.getUserInfo().getUserId())){
                ToastUtils.showToast("手慢了,约会被其他人抢先了哦～");
                RxBus.getDefault().post(74,"");
                finish();
            }
        }
        // Seconds between appointment_datetime and the server's now_timestamp, plus one. With a
        // result of 59 the countdown is 60, so the timer text is updated for 60 down to 2 and the
        // tick at 1 triggers a refresh; a result of -1 or less gives 0 or less and hides the
        // timer.
        int countdown = (int)DateUtils.getSecondsBetween(appointment.getAppointment_datetime(),appointment.getNow_timestamp()) + 1;

        // myHead shows the initiator's head_img and otherHead the responder's to_head_img, each
        // with a placeholder mipmap; the first passes an empty callback, the second none.
        GlideImageLoader.getInstance().loadImageWithListener(myHead, 0, appointment.getHead_img(), R.mipmap.headimg_boder,
                AppUtils.getColor(R.color.color_ffffff), 4, new GlideImageLoader.ImageCallback() {
                    @Override
                    public void onResult(Object result) {

                    }
                });
        GlideImageLoader.getInstance().loadImageWithListener(otherHead, 0, appointment.getTo_head_img(), R.mipmap.headimg,
                AppUtils.getColor(R.color.color_ffffff), 4, null);

        publishLocationContentTv.setText(appointment.getAppointment_address());
        publishDateContentTv.setText(appointment.getAppointment_date());
        publishTimeContentTv.setText(appointment.getAppointment_time());
        publishMsgContentTv.setText(appointment.getAppointment_message());

        // Status 0 layout: the initiator sees only a cancel action in the title bar with contact
        // and profile icons hidden, any other user gets the accept button and both icons.
        if (status == 0){
            // 待应约
            if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),appointment.getUser_id())){
                // 自己的约会
                operaTv.setVisibility(View.GONE);
                contactIcon.setVisibility(View.INVISIBLE);
                userDetailIcon.setVisibility(View.GONE);
                publicTitle.getRightTv().setVisibility(View.VISIBLE);
                publicTitle.getRightTv().setText("取消约会");
                publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_0698ff));
            }else {
                operaTv.setVisibility(View.VISIBLE);
                contactIcon.setVisibility(View.VISIBLE);
                userDetailIcon.setVisibility(View.VISIBLE);
                publicTitle.getRightTv().setVisibility(View.GONE);
                operaTv.setText("接受约会");
            }
            publicTitle.setTitleTv("等待应约");
            appointmentStatusTv.setText("等待约会");
            startCountdown(countdown);

            // 浏览我的约会
            if (appointment != null && appointment.getBrowse() != null && appointment.getBrowse().getList() != null
                    && appointment.getBrowse().getList().size() > 0){
                // The viewer strip is shown only to the initiator. Up to the first three list
                // entries get avatars, while the count text uses getRecord_count, which can differ
                // from the list size: a list of 5 with a record count of 12 shows three avatars
                // and 12.
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),appointment.getUser_id())){
                    seeNumTv.setText(appointment.getBrowse().getRecord_count() + "人浏览了你的约会");
                    seeRl.setVisibility(View.VISIBLE);
                    // 头像显示
                    if (appointment.getBrowse().getList().size() >= 3){
                        browseAvatar1.setVisibility(View.VISIBLE);
                        browseAvatar2.setVisibility(View.VISIBLE);
                        browseAvatar3.setVisibility(View.VISIBLE);
                        GlideImageLoader.getInstance().loadImageWithListener(browseAvatar1, 0, appointment.getBrowse().getList().get(0).getHead_img(),
                                R.mipmap.headimg_boder, AppUtils.getColor(R.color.color_ffffff), 3, null);
                        GlideImageLoader.getInstance().loadImageWithListener(browseAvatar2, 0, appointment.getBrowse().getList().get(1).getHead_img(),
                                R.mipmap.headimg_boder, AppUtils.getColor(R.color.color_ffffff), 3, null);
                        GlideImageLoader.getInstance().loadImageWithListener(browseAvatar3, 0, appointment.getBrowse().getList().get(2).getHead_img(),
                                R.mipmap.headimg_boder, AppUtils.getColor(R.color.color_ffffff), 3, null);
                    }else if (appointment.getBrowse().getList().size() == 2){
                        browseAvatar1.setVisibility(View.VISIBLE);
                        browseAvatar2.setVisibility(View.VISIBLE);
                        browseAvatar3.setVisibility(View.GONE);
                        GlideImageLoader.getInstance().loadImageWithListener(browseAvatar1, 0, appointment.getBrowse().getList().get(0).getHead_img(),
                                R.mipmap.headimg_boder, AppUtils.getColor(R.color.color_ffffff), 3, null);
                        GlideImageLoader.getInstance().loadImageWithListener(browseAvatar2, 0, appointment.getBrowse().getList().get(1).getHead_img(),
                                R.mipmap.headimg_boder, AppUtils.getColor(R.color.color_ffffff), 3, null);
                    }else if (appointment.getBrowse().getList().size() == 1){
                        browseAvatar1.setVisibility(View.VISIBLE);
                        browseAvatar2.setVisibility(View.GONE);
                        browseAvatar3.setVisibility(View.GONE);
                        GlideImageLoader.getInstance().loadImageWithListener(browseAvatar1, 0, appointment.getBrowse().getList().get(0).getHead_img(),
                                R.mipmap.headimg_boder, AppUtils.getColor(R.color.color_ffffff), 3, null);
                    }
                }else {
                    seeRl.setVisibility(View.GONE);
                }
            }else {
                // An empty or missing browse list hides the strip for everyone.
                seeRl.setVisibility(View.GONE);
            }
        }else if (status == 1){
            // 待签约
            seeRl.setVisibility(View.GONE);
            // Status 1: both parties get the breach action in the title bar and the sign-in
            // button, and a countdown is started if none is running.
            publicTitle.setTitleTv("等待签到");
            startCountdown(countdown);
            appointmentStatusTv.setText("等待赴约签到");
            publicTitle.getRightTv().setVisibility(View.VISIBLE);
            publicTitle.getRightTv().setText("申请违约");
            publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_fd578f));
            operaTv.setText("约会签到");
            operaTv.setVisibility(View.VISIBLE);
            contactIcon.setVisibility(View.VISIBLE);
            userDetailIcon.setVisibility(View.VISIBLE);
        }else if (status == 2){
            // 签到中
            seeRl.setVisibility(View.GONE);
            startCountdown(countdown);
            publicTitle.getRightTv().setVisibility(View.VISIBLE);
            publicTitle.getRightTv().setText("申请违约");
            publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_fd578f));
            // Mirrors the status 2 click logic: the side whose flag is 2 sees a signed-in message
            // with the action button hidden, the other side gets the sign-in button. Only
            // from_status is tested here, so any from_status other than 2 is treated as the
            // responder having signed.
            if (appointment.getFrom_status() == 2){
                // 发起者
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), appointment.getUser_id())){
                    // 自己是主动约会者
                    publicTitle.setTitleTv("签到成功");
                    appointmentStatusTv.setText("您已签到成功,等待对方签到");
                    operaTv.setVisibility(View.GONE);
                }else {
                    publicTitle.setTitleTv("等待签到");
                    appointmentStatusTv.setText("等待赴约签到");
                    operaTv.setVisibility(View.VISIBLE);
                    operaTv.setText("约会签到");
                }
            }else {
                // 应约者
                // 是不是主动约会者
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), appointment.getUser_id())){
                    // 自己是主动约会者
                    publicTitle.setTitleTv("等待签到");
                    appointmentStatusTv.setText("等待赴约签到");
                    operaTv.setVisibility(View.VISIBLE);
                    operaTv.setText("约会签到");
                }else {
                    publicTitle.setTitleTv("签到成功");
                    appointmentStatusTv.setText("您已签到成功,等待对方签到");
                    operaTv.setVisibility(View.GONE);
                }
            }
            contactIcon.setVisibility(View.VISIBLE);
            userDetailIcon.setVisibility(View.VISIBLE);
        }else if (status == 3){
            // 约会成功
            seeRl.setVisibility(View.GONE);
            // Status 3 and the cancelled statuses 4 to 7 hide the timer and the contact icon and
            // turn the action button into one that closes the screen through the status 3 to 7
            // click branch.
            contactIcon.setVisibility(View.INVISIBLE);
            publicTitle.setTitleTv("约会成功");
            timeTv.setVisibility(View.GONE);
            appointmentStatusTv.setText("恭喜你,约会成功");
            publicTitle.getRightTv().setVisibility(View.GONE);
            operaTv.setText("去约会");
            operaTv.setVisibility(View.VISIBLE);
            userDetailIcon.setVisibility(View.VISIBLE);
        }else if (status == 4){
            // 约会取消
            publicTitle.setTitleTv("约会已取消");
            seeRl.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            publicTitle.getRightTv().setVisibility(View.GONE);
            contactIcon.setVisibility(View.INVISIBLE);
            userDetailIcon.setVisibility(View.VISIBLE);
            operaTv.setText("去约会");
            operaTv.setVisibility(View.VISIBLE);
            appointmentStatusTv.setText("无人应约,约会超时已取消");
        }else if (status == 5){
            // 约会取消
            publicTitle.setTitleTv("约会已取消");
            appointmentStatusTv.setText("您已取消约会");
            seeRl.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            publicTitle.getRightTv().setVisibility(View.GONE);
            contactIcon.setVisibility(View.INVISIBLE);
            userDetailIcon.setVisibility(View.GONE);
            operaTv.setText("去约会");
            operaTv.setVisibility(View.VISIBLE);
        }else if (status == 6){
            // 签到超时
            publicTitle.setTitleTv("约会已取消");
            seeRl.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            publicTitle.getRightTv().setVisibility(View.GONE);
            contactIcon.setVisibility(View.INVISIBLE);
            userDetailIcon.setVisibility(View.VISIBLE);
            operaTv.setText("去约会");
            operaTv.setVisibility(View.VISIBLE);
            // 根据发起者的状态显示提示
            if (appointment.getFrom_status() == 6){
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),appointment.getUser_id())){
                    // 自己是发起者
                    appointmentStatusTv.setText("您签到超时,约会已违约");
                }else {
                    // 对方是发起者
                    appointmentStatusTv.setText("对方签到超时,约会已违约");
                }
            }else {
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),appointment.getUser_id())){
                    // 自己是发起者
                    appointmentStatusTv.setText("对方签到超时,约会已违约");
                }else {
                    // 对方是发起者
                    appointmentStatusTv.setText("您签到超时,约会已违约");
                }
            }
        } else if (status == 7){
            // 违约
            publicTitle.setTitleTv("约会已取消");
            seeRl.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            publicTitle.getRightTv().setVisibility(View.GONE);
            contactIcon.setVisibility(View.INVISIBLE);
            userDetailIcon.setVisibility(View.VISIBLE);
            operaTv.setText("去约会");
            operaTv.setVisibility(View.VISIBLE);
            // 根据发起者的状态显示提示
            if (appointment.getFrom_status() == 7){
                // Same pattern as status 6, with from_status 7 marking the initiator as the one
                // who applied for the breach.
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),appointment.getUser_id())){
                    // 自己是发起者
                    appointmentStatusTv.setText("您申请违约,约会已违约");
                }else {
                    // 对方是发起者
                    appointmentStatusTv.setText("对方申请违约,约会已违约");
                }
            }else {
                if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),appointment.getUser_id())){
                    appointmentStatusTv.setText("对方申请违约,约会已违约");
                }else {
                    appointmentStatusTv.setText("您申请违约,约会已违约");
                }
            }
        }
    }

    /**
     * A non-positive countdown drops any running timer and hides timeTv; it also means take()
     * below always receives a positive count.
     */
    private void startCountdown(int countdown) {
        if (countdown <= 0) {
            cancelCountdown();
            timeTv.setVisibility(View.GONE);
            return;
        }
        timeTv.setVisibility(View.VISIBLE);
        // Only one timer runs at a time: if one already exists, this call keeps it and ignores the
        // new countdown value, so a reload mid-countdown does not restart it.
        if (countdownDisposable == null) {
            // interval emits 0, 1, 2 and so on one second apart starting at once, take limits it
            // to countdown items, and map turns each into countdown minus the index; for countdown
            // 3 the values are 3, 2, 1.
            countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(countdown)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) throws Exception {
                            return countdown - aLong;
                        }
                    })
                    .compose(new ResponseTransformer<Long>())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long time) throws Exception {
                            updateCountdown(time);
                        }
                    });
        }
    }

    /**
     * The value 1 is the last emission: it ends the timer and posts event 62 with the
     * appointment's id, which refreshData receives to fetch the new status; all other values only
     * update the timer text, so 1 itself is never displayed.
     */
    private void updateCountdown(Long time) {
        if (time == 1) {
            cancelCountdown();
            RxBus.getDefault().post(62,appointment.getId());
        } else {
            timeTv.setText(AppUtils.formatString(R.string.appointment_detail_countdown, new Object[]{DateUtils.formatCountdown(time.intValue())}));
        }
    }

    /**
     * Refreshes only when the event's id equals this screen's appointmentId, so other open detail
     * screens ignore it; with an empty appointmentId it returns early, which also keeps it from
     * using a detailPresenter that was never created.
     */
    @RxSubscribe(code = 62,observeOnThread = EventThread.MAIN)
    public void refreshData(String id){
        if (TextUtils.isEmpty(appointmentId)){
            return;
        }
        if (TextUtils.equals(appointmentId,id)){
            detailPresenter.fetchAppointment(id);
        }
    }

    @RxSubscribe(code = 67,observeOnThread = EventThread.MAIN)
    public void signSuc(String result){
        // 签到成功回调
        // 重新加载约会详情
        loadAppointmentDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the timer here stops further ticks from touching views or posting event 62
        // after the activity is destroyed.
        cancelCountdown();
        RxBus.getDefault().unregister(this);
    }

    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            // Reset to null so a later startCountdown can create a new timer.
            countdownDisposable = null;
        }
    }
}
