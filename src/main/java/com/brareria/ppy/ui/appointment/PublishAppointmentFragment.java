/*
 * A form for publishing an appointment, with five rows: place, date, time, target user and
 * message. Each row opens a dialog or activity, and the chosen values come back through RxBus
 * handlers that fill in the row text. The form is kept as a draft in PreferenceUtil under KEY_P_*
 * keys, restored in initView and saved again before every submit. The publish button validates the
 * form, then submits, asks the user to recharge a negative balance, or offers VIP payment,
 * depending on the user's status. A successful response shows a confirmation dialog and clears the
 * on-screen form.
 */
package com.brareria.ppy.ui.appointment;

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
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.presenter.AppointmentCreateRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.activity.MyAddressActivity;
import com.brareria.ppy.ui.activity.MyAppointmentMsgActivity;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.dialog.BaseHintDialog;
import com.brareria.ppy.ui.dialog.DateDialog;
import com.brareria.ppy.ui.dialog.FilterDialog;
import com.brareria.ppy.ui.dialog.PiBiListDialog;
import com.brareria.ppy.ui.dialog.SendMsgSuccessDialog;
import com.brareria.ppy.ui.dialog.TimeDialog;
import com.brareria.ppy.ui.dialog.VipPayDialog;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布预约
 */
public class PublishAppointmentFragment extends BaseFragment {
    AppointmentCreateRequest publishPresenter;

    String tag = "PostAppointmentPresenter";


    ImageView headImage;
    TextView publishButton;

    RelativeLayout locationRow;
    TextView locationText;
    RelativeLayout dateRow;
    TextView dateText;
    RelativeLayout timeRow;
    TextView timeText;
    RelativeLayout userRow;
    TextView userText;
    RelativeLayout msgRow;
    TextView msgText;

    /**
     * Filter values reloaded from preferences by the code-40 handler and reset after a successful
     * publish; they feed only the text in the user row.
     */
    int sexFilter;
    int ageStart;
    int ageEnd;
    String sexOrientation;
    /**
     * Coordinates kept as strings: restored from the draft with "" as the default, set from the
     * chosen address, and reset to "0" after success.
     */
    String longitude;
    String latitude;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_appointment;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // Registers for the bus events that deliver the chosen message, address, date, time and
        // filter, and the publish and balance events.
        RxBus.getDefault().register(this);

        headImage = contentView.findViewById(R.id.my_head);
        publishButton = contentView.findViewById(R.id.publish_a_tv);
        locationRow = contentView.findViewById(R.id.publish_location_rl);
        locationText = contentView.findViewById(R.id.publish_location_content_tv);
        dateRow = contentView.findViewById(R.id.publish_date_rl);
        dateText = contentView.findViewById(R.id.publish_date_content_tv);
        timeRow = contentView.findViewById(R.id.publish_time_rl);
        timeText = contentView.findViewById(R.id.publish_time_content_tv);
        userRow = contentView.findViewById(R.id.publish_user_rl);
        userText = contentView.findViewById(R.id.publish_user_content_tv);
        msgRow = contentView.findViewById(R.id.publish_msg_rl);
        msgText = contentView.findViewById(R.id.publish_msg_content_tv);

        //设置头像
        GlideImageLoader.getInstance().loadImageWithListener(headImage, 0, AMTApplication.getUserInfo().getHeadImg(), R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);

        GradientUtils.setGradient(publishButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);


        // Restores the draft that submitAppointment saved last time, with empty text where no
        // value was stored.
        longitude = (String) PreferenceUtil.get("KEY_P_LON", "");
        latitude = (String) PreferenceUtil.get("KEY_P_LAT", "");
        locationText.setText((String) PreferenceUtil.get("KEY_P_LOCATION", ""));
        dateText.setText((String) PreferenceUtil.get("KEY_P_DATE", ""));
        timeText.setText((String) PreferenceUtil.get("KEY_P_TIME", ""));
        userText.setText((String) PreferenceUtil.get("KEY_P_USER", ""));
        msgText.setText((String) PreferenceUtil.get("KEY_P_MSG", ""));
    }


    @Override
    protected void initData() {
    }



    @Override
    protected void initListener() {
        ClickUtils.setClickListener(publishButton, this);
        ClickUtils.setClickListener(locationRow, this);
        ClickUtils.setClickListener(dateRow, this);
        ClickUtils.setClickListener(timeRow, this);
        ClickUtils.setClickListener(userRow, this);
        ClickUtils.setClickListener(msgRow, this);
    }

    private boolean validateInput() {


        // Each row must hold non-blank text, checked in screen order; the first empty row shows
        // its own prompt and stops validation.
        if (TextUtils.isEmpty(locationText.getText().toString().trim())) {
            ToastUtils.show("请选择约会地点");
            return false;
        }
        if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
            ToastUtils.show("请选择约会日期");
            return false;
        }
        if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
            ToastUtils.show("请选择约会见面时间");
            return false;
        }
        if (TextUtils.isEmpty(userText.getText().toString().trim())) {
            ToastUtils.show("请选择约会对象");
            return false;
        }
        if (TextUtils.isEmpty(msgText.getText().toString().trim())) {
            ToastUtils.show("说点动人的情话");
            return false;
        }



        // The date text and time text joined together must match this pattern to be parsed; the
        // current time is formatted and parsed the same way, so both are whole minutes.
        SimpleDateFormat df=new SimpleDateFormat("yyyy年MM月dd日HH:mm");
        String currentTime=df.format(new Date());
        Date date1= null;
        Date date2= null;
        try {
            date1=  df.parse(dateText.getText().toString().trim()+timeText.getText().toString().trim());
            date2=  df.parse(currentTime);
            // diff is now minus the chosen time, so only a strictly later minute passes. A choice
            // one minute ahead gives -60000 ms and is accepted; the current minute gives 0 and is
            // rejected.
            long diff =date2.getTime()-date1.getTime();
            if (diff<0){

            }else {
                ToastUtils.show("不能选择过去的时间");
                return false;
            }
        } catch (ParseException e) {

        }



        return true;
    }


    private void submitAppointment() {
        // The draft is written before the request is sent, so it is kept whether or not the
        // request succeeds.
        PreferenceUtil.put("KEY_P_LON", longitude);
        PreferenceUtil.put("KEY_P_LAT", latitude);
        PreferenceUtil.put("KEY_P_LOCATION", locationText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_DATE", dateText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_TIME", timeText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_USER", userText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_MSG", msgText.getText().toString().trim());

        // The request object is created on first submit and reused after that.
        if (publishPresenter == null)
            publishPresenter = new AppointmentCreateRequest(tag, this);

        // The city id comes from preferences, defaulting to "0", and the other values are the
        // trimmed row texts plus the stored coordinates.
        publishPresenter.submit((String)PreferenceUtil.get("KEY_CITY_ID","0"),longitude,latitude,locationText.getText().toString().trim(),dateText.getText().toString().trim(),timeText.getText().toString().trim(),userText.getText().toString().trim(), msgText.getText().toString().trim());
    }

    public void showConfirmDialog(int code, String hint, String cancelButtonText, String sureButtonText, Object result) {
        // A new confirm dialog is built only when none exists or the previous one has closed, so
        // repeated taps do not stack dialogs.
        if ((dialog == null) || !dialog.isShowing()) {
            dialog = new BaseHintDialog(getActivity(), code, hint, cancelButtonText, sureButtonText, true);
            dialog.setResult(result);
            dialog.show();
        }

    }

    private BaseHintDialog dialog;


    @Override
    public void onViewClick(View view, Object data) {

        int viewId = view.getId();

        if (viewId == R.id.publish_a_tv) {  //发布
            // VIP users who pass validation submit only if their balance is zero or more: 0
            // submits, while -1 shows the recharge confirm with code 77, the same code piBiZero
            // subscribes to.
            if (AMTApplication.getUserInfo().getIs_vip() == 1) {
                if (!validateInput()){
                    return;
                }

                if(AMTApplication.getUserInfo().getP_money()>=0){
                    submitAppointment();
                }else{
                    showConfirmDialog(77, "您的皮币余额欠费了", this.getResources().getString(R.string.dialog_cancel), "去充值", "");
                }
            }else{
                // Non-VIP users are still validated first, so they see missing-field prompts
                // before the VIP payment dialog; the form is not submitted in this branch.
                if (!validateInput()){
                    return;
                }
                VipPayDialog dialog = new VipPayDialog(getActivity(), 22);
                dialog.showDialog();
            }
        } else if (viewId == R.id.publish_location_rl) {  //地址
            AppUtils.launchActivity(getActivity(), MyAddressActivity.class, false);
        } else if (viewId == R.id.publish_date_rl) {  //日期
            // The date, time and filter dialogs use codes 38, 39 and 40, the same codes as the
            // selectDate, selectTime and filter subscribers below.
            DateDialog dialog = new DateDialog(getActivity(), 38);
            dialog.showDialog();
        } else if (viewId == R.id.publish_time_rl) {  //时间
            TimeDialog dialog = new TimeDialog(getActivity(), 39);
            dialog.showDialog();
        } else if (viewId == R.id.publish_user_rl) {  //约会对象
            FilterDialog dialog = new FilterDialog(getActivity(), 40);
            dialog.show();
        } else if (viewId == R.id.publish_msg_rl) {  //留言内容
            AppUtils.launchActivity(getActivity(), MyAppointmentMsgActivity.class, false);
        }

    }


    /**
     * Bus event 71 submits the current form directly, without calling validateInput.
     */
    @RxSubscribe(code = 71, observeOnThread = EventThread.MAIN)
    public void publishA(String event) {
        submitAppointment();
    }

    /**
     * Bus event 77 opens the balance list dialog with code 66.
     */
    @RxSubscribe(code = 77, observeOnThread = EventThread.MAIN)
    public void piBiZero(String event) {
        PiBiListDialog dialog = new PiBiListDialog(getActivity(), 66);
        dialog.show();
    }

    @Override
    public void onError(String tag, String errorCode, String errorMessage) {
        // Error code 3102 gets a fixed recharge prompt and the balance list dialog; any other
        // error just shows the server message.
        if (TextUtils.equals(errorCode, "3102")) {
            ToastUtils.show("皮币不足,请充值");
            PiBiListDialog dialog = new PiBiListDialog(getActivity(), 66);
            dialog.show();
        } else {
            ToastUtils.show(errorMessage);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // preventCancel is called on the success dialog before it is shown.
        SendMsgSuccessDialog dialog = new SendMsgSuccessDialog(getActivity(), "", 2);
        dialog.preventCancel();
        dialog.show();
        ToastUtils.show("约会发布成功");

        // Only the fields and the on-screen form are reset here; the KEY_P_* preferences keep the
        // last submitted values, which initView restores if the view is created again.
        sexFilter = 0;
        ageStart = 18;
        ageEnd = 60;
        sexOrientation = "全部";

        longitude = "0";
        latitude = "0";
        locationText.setText("");
        dateText.setText("");
        timeText.setText("");
        userText.setText("");
        msgText.setText("");

    }

    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void selectMsg(AppointmentMsgBean msgBean) {
        msgText.setText(msgBean.getContent());
    }

    @RxSubscribe(code = 52, observeOnThread = EventThread.MAIN)
    public void selectAddress(AddressBean addressBean) {
        // Coordinates are turned into strings by concatenation and kept for the next submit; the
        // visible row shows only the address text.
        longitude = addressBean.getLongitude() + "";
        latitude = addressBean.getLatitude() + "";
        locationText.setText(addressBean.getAddress());
    }

    @RxSubscribe(code = 38, observeOnThread = EventThread.MAIN)
    public void selectDate(String date) {
        dateText.setText(date);
    }

    @RxSubscribe(code = 39, observeOnThread = EventThread.MAIN)
    public void selectTime(String time) {
        timeText.setText(time);
    }

    @RxSubscribe(code = 40, observeOnThread = EventThread.MAIN)
    public void filter(String event) {
        // Reads the filter from preferences, defaulting to 0, 18, 60 and "全部" when a key is
        // missing.
        sexFilter = (int) PreferenceUtil.get("KEY_FILTER_SEX", 0);
        ageStart = (int) PreferenceUtil.get("KEY_FILTER_AGE_START", 18);
        ageEnd = (int) PreferenceUtil.get("KEY_FILTER_AGE_END", 60);

        sexOrientation = (String) PreferenceUtil.get("KEY_FILTER_SEX_ORITENTION", "全部");


        String sexString = "";
        // Sex codes 0, 1 and 2 map to labels; any other value leaves the label empty, so the row
        // starts with a space.
        if (sexFilter == 0) {
            sexString = "全部";
        } else if (sexFilter == 1) {
            sexString = "男性";
        } else if (sexFilter == 2) {
            sexString = "女性";
        }

        // For example, sex 2, ages 20 to 30 and the default orientation give "女性 20-30 全部".
        userText.setText(sexString + " " + ageStart + "-" + ageEnd + " " + sexOrientation);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what initView registered, so bus events stop reaching this fragment after it
        // is destroyed.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestFinish(String action) {

    }

    @Override
    public void onRequestStart(String action) {

    }
}
