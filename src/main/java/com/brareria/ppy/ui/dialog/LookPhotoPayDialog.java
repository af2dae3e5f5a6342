/*
 * Offers to unlock a photo either by paying 皮币 or by opening VIP. initViews creates a
 * LookPhotoRequest presenter with this dialog as its LoadingView, so pay results come back through
 * onPaySuccess or onPayFailed. Tapping pay with a balance of at least 10 calls
 * presenter.lookPhoto(photoId) and leaves the dialog open until a result arrives; a lower balance
 * opens a PiBiListDialog with code 63 instead. Success dismisses the dialog and posts RxBus event
 * 60; failure code 3102 opens the recharge list, and any other failure only shows a toast.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.presenter.LookPhotoRequest;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

/**
 * Asks the user either to pay 皮币 for the photo identified by photoId or to open VIP instead. The
 * charge is made through LookPhotoRequest.
 */
public class LookPhotoPayDialog implements View.OnClickListener, LoadingView {
    LookPhotoRequest presenter;
    /**
     * The label given to the presenter on both creation paths.
     */
    String tag = "LookPhotoPresenter";
    private Dialog dialog;
    private Context context;
    private TextView payText, numText;
    private TextView openText;
    private ImageView closeView;
    private View contentView;
    private RelativeLayout rootLayout, moneyLayout, vipLayout;

    /**
     * photoId is kept as given and passed to presenter.lookPhoto when the pay button is clicked.
     */
    public LookPhotoPayDialog(Context context, String photoId) {
        this.context = context;
        this.photoId = photoId;
        initViews();
    }

    /**
     * Assigned in the constructor before initViews runs, and read only by the pay branch of
     * onClick.
     */
    String photoId;

    private void initViews() {
        // The presenter is created before the views, so the first pay tap normally finds it
        // non-null.
        presenter = new LookPhotoRequest(tag, this);
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_pay_photo, null);
        rootLayout = contentView.findViewById(R.id.rl);
        moneyLayout = contentView.findViewById(R.id.money_rl);
        vipLayout = contentView.findViewById(R.id.vip_rl);
        payText = contentView.findViewById(R.id.pay_tv);
        openText = contentView.findViewById(R.id.open_tv);
        closeView = contentView.findViewById(R.id.close_iv);
        numText = contentView.findViewById(R.id.num_tv);
        payText.setOnClickListener(this);
        closeView.setOnClickListener(this);
        openText.setOnClickListener(this);
        // The price and VIP boxes get rounded corners of 15 and the card 10; both action buttons
        // share the same left-to-right gradient with radius 50.
        GradientUtils.setRoundBackground(moneyLayout, 0.0F, 0, 15, R.color.color_f8f9fd);
        GradientUtils.setRoundBackground(vipLayout, 0.0F, 0, 15, R.color.color_f8f9fd);
        GradientUtils.setRoundBackground(rootLayout, 0.0F, 0, 10, R.color.color_ffffff);
        GradientUtils.setGradientBackground(payText, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        GradientUtils.setGradientBackground(openText, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        // The balance is captured once at construction, e.g. a balance of 12 shows 皮币剩余 12个.
        numText.setText("皮币剩余 " + AMTApplication.getUserInfo().getP_money()+"个");
    }

    /**
     * Turns off back-key cancel; together with the tap-outside setting in show, only the buttons
     * or a pay result close the dialog.
     */
    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // The width leaves 30dp on each side: if dpToPx(30) returns 90 on a 1080px screen, the
            // window is 900px wide.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30.0F) * 2,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A null background lets the rounded rootLayout form the visible card.
            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->showDialog()", false);
        }
    }


    /**
     * Returns false before a dialog exists.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


    /**
     * The null check and catch-all let the pay callbacks call dismiss even after the window is
     * gone.
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->dismissDialog()", false);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.open_tv:
                // The VIP dialog is created with 20 and shown before this one closes.
                new VipPayDialog(context,20).showDialog();
                dismiss();
                break;
            case R.id.pay_tv:
                // A local pre-check, e.g. a balance of 10 sends the request and 9 goes straight to
                // the recharge list; the server can still reject the request with code 3102.
                if (AMTApplication.getUserInfo().getP_money() >= 10) {
                    // The presenter is recreated if it was cleared, so repeated clicks still reach
                    // lookPhoto.
                    if (presenter == null) {
                        presenter = new LookPhotoRequest(tag, this);
                    }
                    // The dialog stays open while the request runs; only onPaySuccess or the 3102
                    // branch closes it.
                    presenter.lookPhoto(photoId);
                } else {
                    // Here the dialog closes first, then the toast shows and the recharge list
                    // opens with code 63.
                    dismiss();
                    ToastUtils.show("皮币不足,请充值");
                    new PiBiListDialog(context, 63).show();

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPayFailed(String tag, String code, String message) {
        // 3102：皮币余额不足
        if (TextUtils.equals(code, "3102")) {
            // A server-reported shortfall ends like the local one: close, toast, then the recharge
            // list with code 63.
            dismiss();
            ToastUtils.show("皮币不足,请充值");
            new PiBiListDialog(context, 63).show();
        } else {
            // Other failures keep the dialog open so the user can retry pay or choose VIP.
            ToastUtils.show(message);
        }
    }

    @Override
    public void onPaySuccess(String tag, Object object) {
        // Dismisses before posting event 60 with an empty payload, so subscribers run after this
        // dialog is closed.
        dismiss();
        RxBus.getDefault().post(60, "");
    }

    /**
     * Start and cancel leave the dialog unchanged.
     */
    @Override
    public void onPayStart(String tag) {

    }

    @Override
    public void onPayCancel(String tag) {

    }

}
