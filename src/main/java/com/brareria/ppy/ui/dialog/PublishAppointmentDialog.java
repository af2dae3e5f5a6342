/*
 * Collects a place, a date, a time, a partner filter and a message for an appointment, checks
 * them, and sends them through AppointmentCreateRequest. Each field row opens a picker: DateDialog
 * on code 38, TimeDialog on 39, FilterDialog on 40, or one of two activities. The picked value
 * comes back to an @RxSubscribe method that writes it into the matching TextView. Those TextViews
 * are the form state that validateInput reads and submitAppointment sends. The type field decides
 * which exit controls appear and whether VIP status is checked on publish. The presenter reports
 * back through the LoadingView callbacks, and onPublishSuccess clears the fields.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.presenter.AppointmentCreateRequest;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.ui.activity.MyAddressActivity;
import com.brareria.ppy.ui.activity.MyAppointmentMsgActivity;
import com.brareria.ppy.ui.view.LoadingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bottom-anchored dialog for publishing an appointment. Field values are restored from preferences
 * on open and saved back on submit, so an unfinished form survives closing. Picker results arrive
 * over RxBus, so this instance is registered in initView and unregistered when the form closes.
 */
public class PublishAppointmentDialog implements View.OnClickListener, LoadingView {

    private Dialog dialog;
    private View dialogView;
    private Context context;

    ImageView headImage;
    TextView publishText;
    RelativeLayout locationLayout;
    TextView locationText;
    RelativeLayout dateLayout;
    TextView dateText;
    RelativeLayout timeLayout;
    TextView timeText;
    RelativeLayout userLayout;
    TextView userText;
    RelativeLayout msgLayout;
    TextView msgText;
    TextView skipText;
    ImageView closeImage;

    /**
     * These four values are read from preferences in filter and reset in onPublishSuccess.
     * Submission sends the userText string built from them, not the fields themselves.
     */
    int filterSex;
    int filterAgeStart;
    int filterAgeEnd;
    String filterSexOrientation;

    /**
     * With 0, the close icon is shown, the skip text is hidden, and publishing requires VIP. With
     * 1, the close icon is hidden and skip is shown only when the user's sex is not 1. Any other
     * value leaves both views as inflated and takes the non-VIP branch on publish.
     */
    int type = 0;
    /**
     * Sent as text exactly as stored. It is "" when no location was saved, comes from AddressBean
     * after a pick, and is "0" after a successful publish.
     */
    String longitude;
    String latitude;

    private BaseHintDialog confirmDialog;
    AppointmentCreateRequest presenter;
    /**
     * Passed to the presenter, which hands it back to each LoadingView callback as the tag
     * argument.
     */
    String presenterTag = "PostAppointmentPresenter";

    public PublishAppointmentDialog(Context context, int type) {
        this.context = context;
        this.type = type;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_publish_appointment, null);

        // Registration happens on construction, not on show; closing the form in any way, the
        // back key included, unregisters it.
        RxBus.getDefault().register(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                RxBus.getDefault().unregister(PublishAppointmentDialog.this);
            }
        });

        headImage = dialogView.findViewById(R.id.my_head);
        publishText = dialogView.findViewById(R.id.publish_a_tv);
        locationLayout = dialogView.findViewById(R.id.publish_location_rl);
        locationText = dialogView.findViewById(R.id.publish_location_content_tv);
        dateLayout = dialogView.findViewById(R.id.publish_date_rl);
        dateText = dialogView.findViewById(R.id.publish_date_content_tv);
        timeLayout = dialogView.findViewById(R.id.publish_time_rl);
        timeText = dialogView.findViewById(R.id.publish_time_content_tv);
        userLayout = dialogView.findViewById(R.id.publish_user_rl);
        userText = dialogView.findViewById(R.id.publish_user_content_tv);
        msgLayout = dialogView.findViewById(R.id.publish_msg_rl);
        msgText = dialogView.findViewById(R.id.publish_msg_content_tv);
        skipText = dialogView.findViewById(R.id.skip_tv);
        closeImage = dialogView.findViewById(R.id.close_iv);

        //show head
        GlideImageLoader.getInstance().loadImageWithListener(headImage, 0, AMTApplication.getUserInfo().getHeadImg(), R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);
        GradientUtils.setGradientBackground(publishText, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);

        // Restores the form from the same preference keys that submitAppointment writes, so a form
        // saved at submit reappears in the next instance.
        longitude = (String) PreferenceUtil.get("KEY_P_LON", "");
        latitude = (String) PreferenceUtil.get("KEY_P_LAT", "");
        locationText.setText((String) PreferenceUtil.get("KEY_P_LOCATION", ""));
        dateText.setText((String) PreferenceUtil.get("KEY_P_DATE", ""));
        timeText.setText((String) PreferenceUtil.get("KEY_P_TIME", ""));
        userText.setText((String) PreferenceUtil.get("KEY_P_USER", ""));
        msgText.setText((String) PreferenceUtil.get("KEY_P_MSG", ""));

        publishText.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        skipText.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // Chooses the exit controls from type and the user's sex; the comparison uses the raw
        // value 1 from user info.
        if (type == 0) {
            closeImage.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);
        } else if (type == 1) {
            if (AMTApplication.getUserInfo().getSex() == 1) { //男用户
                closeImage.setVisibility(View.GONE);
                skipText.setVisibility(View.GONE);
            } else { //女用户
                closeImage.setVisibility(View.GONE);
                skipText.setVisibility(View.VISIBLE);
            }
        }
        GradientUtils.setShapeBackground(skipText, 0.0F, 0, 23, R.color.color_454256);
    }

    private boolean validateInput() {
        // The checks run in field order, and the first empty field shows its own toast and returns
        // false. Only one message appears per tap.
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
        // The date and time texts are joined and parsed with one pattern, so the time must be
        // "HH:mm", as TimeDialog's "09:00" items are. Now is formatted and parsed again, which
        // drops the seconds. For example, at 14:37:52 the current time becomes 14:37. An
        // appointment at 14:00 the same day gives a difference of 37 minutes, which is at least 0,
        // so it is rejected; 15:00 passes. An appointment in the current minute gives exactly 0
        // and is also rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
        String dateNow = sdf.format(new Date());
        try {
            Date appointmentTime = sdf.parse(dateText.getText().toString().trim() + timeText.getText().toString().trim());
            Date now = sdf.parse(dateNow);
            long appointmentMillis = appointmentTime.getTime();
            long nowMillis = now.getTime();
            if ((nowMillis - appointmentMillis) >= 0) {
                ToastUtils.show("不能选择过去的时间");
                return false;
            }
        } catch (ParseException e) {
        }
        return true;
    }

    /**
     * Closes the form and saves it first so it reappears if the request fails. The presenter is
     * created once and reused.
     */
    private void submitAppointment() {
        // dismissDialog also unregisters this instance from RxBus before the preferences are
        // written.
        dismissDialog();
        PreferenceUtil.put("KEY_P_LON", longitude);
        PreferenceUtil.put("KEY_P_LAT", latitude);
        PreferenceUtil.put("KEY_P_LOCATION", locationText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_DATE", dateText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_TIME", timeText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_USER", userText.getText().toString().trim());
        PreferenceUtil.put("KEY_P_MSG", msgText.getText().toString().trim());
        //request
        if (presenter == null) {
            presenter = new AppointmentCreateRequest(presenterTag, this);
        }
        // The city id comes from preferences and defaults to "0". In the partner text the
        // separators are replaced by spaces, so "男、18-60、全部" is sent as "男 18-60 全部".
        presenter.submit((String) PreferenceUtil.get("KEY_CITY_ID", "0"),
                longitude,
                latitude,
                locationText.getText().toString().trim(),
                dateText.getText().toString().trim(),
                timeText.getText().toString().trim(),
                userText.getText().toString().replaceAll("、", " ").trim(),
                msgText.getText().toString().trim());
    }

    public void showConfirmDialog(int requestCode, String hint, String cancel, String confirm, Object result) {
        // Only one confirm prompt exists at a time. While one is showing, further calls do
        // nothing, and a new one is built only after the previous one closes.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new BaseHintDialog(context, requestCode, hint, cancel, confirm, true);//创建对话框
            confirmDialog.setResult(result);
            confirmDialog.show();
        }
    }

    public void disableCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void showDialog() {
        try {
            dialog.setContentView(dialogView);
            // Touching outside does not close the form, but the back key still does unless
            // disableCancel was called.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // MATCH_PARENT on both axes, so the form fills the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(R.color.color_16112e);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleException(ex, "ComfirmPhoneDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void dismissDialog() {
        //反注册eventbus
        RxBus.getDefault().unregister(this);
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleException(ex, "ComfirmPhoneDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_a_tv:
                // The form stays open until it is submitted, so a failed check can be corrected
                // and the recharge prompt's answer (77) still reaches this instance.
                if (type == 0) {
                    if (AMTApplication.getUserInfo().getIs_vip() == 1) {
                        if (!validateInput()) return;
                        if (AMTApplication.getUserInfo().getP_money() >= 0) {
                            submitAppointment();
                        } else {
                            showConfirmDialog(77, "您的皮币余额欠费了", context.getResources().getString(R.string.dialog_cancel), "去充值", "");
                        }
                    } else {
                        if (!validateInput()) return;
                        new VipPayDialog(context, 22).showDialog();
                    }
                } else {
                    if (!validateInput()) return;
                    if (AMTApplication.getUserInfo().getP_money() >= 0) {
                        submitAppointment();
                    } else {
                        showConfirmDialog(77, "您的皮币余额欠费了", context.getResources().getString(R.string.dialog_cancel), "去充值", "");
                    }
                }
                break;
            case R.id.publish_location_rl:
                //获取定位地址
                AppUtils.launchActivity((Activity) context, MyAddressActivity.class, false);
                break;
            case R.id.publish_date_rl:
                //日期选择
                new DateDialog(context, 38).showDialog();
                break;
            case R.id.publish_time_rl:
                //时间选择
                new TimeDialog(context, 39).showDialog();
                break;
            case R.id.publish_user_rl:
                //约会对象筛选
                new FilterDialog(context, 40).show();
                break;
            case R.id.publish_msg_rl:
                //约会语选择
                AppUtils.launchActivity((Activity) context, MyAppointmentMsgActivity.class, false);
                break;
            case R.id.close_iv:
                dismissDialog();
                break;
            case R.id.skip_tv:
                // Skip closes the form, which unregisters it, and then opens MainActivity.
                dismissDialog();
                AppUtils.launchActivity((Activity) context, MainActivity.class, false);
                break;
        }
    }

    /**
     * Submits the fields as they stand, without validateInput or the balance check.
     */
    @RxSubscribe(code = 71, observeOnThread = EventThread.MAIN)
    public void publishA(String gotoString) {
        submitAppointment();
    }

    //recharge
    @RxSubscribe(code = 77, observeOnThread = EventThread.MAIN)
    public void piBiZero(String gotoString) {
        // Opens the recharge list built with code 66.
        new PiBiListDialog(context, 66).show();
    }

    @Override
    public void onRequestFailed(String tag, String errorCode, String message) {
        // The error code is compared as an exact string. For any other code, the presenter's
        // message is shown as given.
        if (TextUtils.equals(errorCode, "3102")) {//皮币不足
            ToastUtils.show("皮币不足,请充值");
            new PiBiListDialog(context, 66).show();
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onPublishStart(String tag) {

    }

    @Override
    public void onPublishEnd(String tag) {

    }

    @Override
    public void onPublishSuccess(String tag, Object object) {
        //Send eventbus
        RxBus.getDefault().post(81, "");
        //show success dialog
        SendMsgSuccessDialog successDialog = new SendMsgSuccessDialog(context, "", 2);
        // For any type other than 0, the success dialog is told to return to the main screen.
        if (type != 0) {
            successDialog.setReturnToMain(true);
        }
        successDialog.preventCancel();
        successDialog.show();
        ToastUtils.show("约会发布成功");

        // Resets the filter fields to the defaults that filter uses for its preference reads, and
        // blanks the form. The preferences written in submitAppointment are not touched here.
        filterSex = 0;
        filterAgeStart = 18;
        filterAgeEnd = 60;
        filterSexOrientation = "全部";
        longitude = "0";
        latitude = "0";
        locationText.setText("");
        dateText.setText("");
        timeText.setText("");
        userText.setText("");
        msgText.setText("");
    }

    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void selectMsg(AppointmentMsgBean bean) {
        msgText.setText(bean.getContent());
    }

    @RxSubscribe(code = 52, observeOnThread = EventThread.MAIN)
    public void selectAddress(AddressBean bean) {
        // Joining with an empty string turns the bean's coordinates into the text form kept in
        // longitude and latitude.
        longitude = bean.getLongitude() + "";
        latitude = bean.getLatitude() + "";
        locationText.setText(bean.getAddress());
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
    public void filter(String gotoString) {
        // Reads the filter from preferences instead of from the event payload, which is ignored.
        filterSex = (int) PreferenceUtil.get("KEY_FILTER_SEX", 0);
        filterAgeStart = (int) PreferenceUtil.get("KEY_FILTER_AGE_START", 18);
        filterAgeEnd = (int) PreferenceUtil.get("KEY_FILTER_AGE_END", 60);
        filterSexOrientation = (String) PreferenceUtil.get("KEY_FILTER_SEX_ORITENTION", "全部");
        String s = "";
        // Sex 0, 1 and 2 map to labels, and any other value leaves the label empty. For example,
        // sex 1 with ages 20 and 30 and the default orientation produces "男、20-30、全部".
        if (filterSex == 0) {
            s = "全部";
        } else if (filterSex == 1) {
            s = "男";
        } else if (filterSex == 2) {
            s = "女";
        }
        userText.setText(s + "、" + filterAgeStart + "-" + filterAgeEnd + "、" + filterSexOrientation);
    }
}
