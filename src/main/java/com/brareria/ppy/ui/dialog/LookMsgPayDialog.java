/*
 * Shows a centered card offering to pay 皮币 to view a private message. It shows the current user's
 * avatar, the other user's avatar, the remaining 皮币 balance and the configured price. The
 * constructor builds every view through initViews, so show can be called right after construction;
 * show attaches the content and sizes the window, and dismiss closes it. Tapping pay checks the
 * balance against 20: with enough it dismisses and posts RxBus event 65, otherwise it opens a
 * PiBiListDialog with code 64. The LoadingView callbacks end the same two ways: success posts
 * event 65, failure code 3102 opens the recharge list, and any other failure only shows a toast.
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
import com.brareria.ppy.presenter.BuyLetterRequest;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

/**
 * Acts both as the click listener for the pay and close views and as the LoadingView that receives
 * pay results.
 */
public class LookMsgPayDialog implements View.OnClickListener, LoadingView {
    BuyLetterRequest presenter;
    String tag = "LookMsgPresenter";
    private Dialog dialog;
    private Context context;
    private TextView payText;
    private TextView pbNum, pbNumTitle, numText;
    private ImageView otherHead, myHead;
    private ImageView closeView;
    private View contentView;
    private String otherHeadUrl, message;
    private RelativeLayout rootLayout, moneyLayout;

    public LookMsgPayDialog(Context context, String otherHeadUrl, String message) {
        this.context = context;
        this.otherHeadUrl = otherHeadUrl;
        this.message = message;
        // Views are built immediately, so setNotCancelable, show and dismiss all find a non-null
        // dialog.
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        // Inflated with a null parent; show attaches it as the dialog content and then sets the
        // window size, so the window layout decides the card width.
        contentView = LinearLayout.inflate(context, R.layout.dialog_pay_msg, null);
        rootLayout = contentView.findViewById(R.id.rl);
        moneyLayout = contentView.findViewById(R.id.money_rl);
        payText = contentView.findViewById(R.id.pay_tv);
        closeView = contentView.findViewById(R.id.close_iv);
        numText = contentView.findViewById(R.id.num_tv);
        otherHead = contentView.findViewById(R.id.other_head);
        myHead = contentView.findViewById(R.id.my_head);
        pbNum = contentView.findViewById(R.id.pb_num_tv);
        pbNumTitle = contentView.findViewById(R.id.pb_num_title_tv);
        payText.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The price box gets rounded corners of 15 and the whole card 10, each with a flat fill;
        // the pay button gets a left-to-right three-color gradient with radius 50.
        GradientUtils.setRoundBackground(moneyLayout, 0.0F, 0, 15, R.color.color_f8f9fd);
        GradientUtils.setRoundBackground(rootLayout, 0.0F, 0, 10, R.color.color_ffffff);
        GradientUtils.setGradientBackground(payText, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        // Both avatars load with the same fallback resource, white color and 4 arguments so they
        // match; the user's own URL comes from the app-wide user info, the other from the
        // constructor.
        GlideImageLoader.getInstance().loadImageWithListener(myHead, 0, AMTApplication.getUserInfo().getHeadImg(),
                R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);
        GlideImageLoader.getInstance().loadImageWithListener(otherHead, 0, otherHeadUrl,
                R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);
        // The balance is read once at construction, e.g. a balance of 35 shows 皮币剩余 35个; it is not
        // refreshed while the dialog stays open.
        numText.setText("皮币剩余 " + AMTApplication.getUserInfo().getP_money()+"个");
        // The price falls back to 20 when the config value is null or empty: a config value of
        // "30" shows 30 and 30皮币/次, while an empty one shows 20 and 20皮币/次.
        pbNum.setText(TextUtils.isEmpty(AMTApplication.getSystemConfig().getWrite_private_letter()) ? "20" : AMTApplication.getSystemConfig().getWrite_private_letter());
        pbNumTitle.setText(TextUtils.isEmpty(AMTApplication.getSystemConfig().getWrite_private_letter()) ? "20皮币/次" :
                AMTApplication.getSystemConfig().getWrite_private_letter() + "皮币/次");
    }

    /**
     * Turns off back-key cancel; tap-outside cancel is already off in show, so afterwards only the
     * close button or a pay outcome closes the dialog.
     */
    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }

    }

    public void show() {
        try {
            // The content is attached here rather than in initViews; any exception during setup or
            // showing goes to CrashHandler instead of propagating to the caller.
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // The width leaves 30dp on each side: if dpToPx(30) returns 90 on a 1080px screen, the
            // window is 1080 - 180 = 900px wide, with the height wrapping the content.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30.0F) * 2,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A null window background leaves the rounded white rootLayout as the visible shape of
            // the dialog.
            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->showDialog()", false);
        }
    }


    /**
     * Returns false before a dialog exists; otherwise reports the platform Dialog state.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


    /**
     * The null check and catch-all let callbacks call dismiss after the window is gone; a failure
     * is reported to CrashHandler rather than thrown.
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
            case R.id.pay_tv:
                // Local balance check, e.g. a balance of 20 passes and posts event 65, while 19
                // takes the recharge branch.
                if (AMTApplication.getUserInfo().getP_money()>= 20) {
                    dismiss();
                    // Posts event 65 with an empty payload for subscribers to act on; this branch
                    // sends no charge request itself.
                    RxBus.getDefault().post(65, "");
                } else {
                    ToastUtils.show("皮币不足,请充值");
                    // The recharge list is created with code 64 and shown before this dialog is
                    // dismissed.
                    new PiBiListDialog(context, 64).show();
                    dismiss();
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
            // A server-side shortfall takes the same path as the local check: close, toast, then
            // open the recharge list with code 64.
            dismiss();
            ToastUtils.show("皮币不足,请充值");
            new PiBiListDialog(context, 64).show();
        } else {
            // Any other failure keeps the dialog open and shows the message passed to the
            // callback.
            ToastUtils.show(message);
        }

    }

    @Override
    public void onPaySuccess(String tag, Object object) {
        // Success ends exactly like a passing local check: dismiss, then event 65.
        dismiss();
        RxBus.getDefault().post(65, "");
    }

    /**
     * Start and cancel need no UI change in this dialog.
     */
    @Override
    public void onPayStart(String tag) {

    }

    @Override
    public void onPayCancel(String tag) {

    }
}
