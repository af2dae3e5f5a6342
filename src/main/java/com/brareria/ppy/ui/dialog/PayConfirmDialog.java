/*
 * Centred payment confirmation that shows the current user's head image and 皮币 balance and offers
 * three actions. Close only dismisses. Open shows a VipPayDialog and dismisses. Pay compares the
 * balance from AMTApplication.getUserInfo() with 50. kind only picks the hint label: 1 gives 发约费用
 * (fee to send an appointment), and anything else gives 应约费用 (fee to accept one). Everything is
 * set up in the constructor, so the balance text reflects construction time.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

/**
 * 约会付费确认
 */

public class PayConfirmDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View dialogView;
    private RelativeLayout rl, moneyRl, vipRl;
    private TextView payTv, openTv, numTv, hintTv;
    private ImageView closeIv, myHeadIv, otherHeadIv;
    int kind, rxCode;

    public PayConfirmDialog(Context context, int rxCode, int kind) {
        this.context = context;
        this.kind = kind;
        this.rxCode = rxCode;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_pay_appointment, null);
        rl = dialogView.findViewById(R.id.rl);
        moneyRl = dialogView.findViewById(R.id.money_rl);
        vipRl = dialogView.findViewById(R.id.vip_rl);
        payTv = dialogView.findViewById(R.id.pay_tv);
        openTv = dialogView.findViewById(R.id.open_tv);
        closeIv = dialogView.findViewById(R.id.close_iv);
        numTv = dialogView.findViewById(R.id.num_tv);
        otherHeadIv = dialogView.findViewById(R.id.other_head);
        myHeadIv = dialogView.findViewById(R.id.my_head);
        hintTv = dialogView.findViewById(R.id.hint);
        payTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        openTv.setOnClickListener(this);

        GradientUtils.setStrokeBackground(moneyRl, 0.0F, 0, 15, R.color.color_f8f9fd);
        GradientUtils.setStrokeBackground(vipRl, 0.0F, 0, 15, R.color.color_f8f9fd);
        GradientUtils.setStrokeBackground(rl, 0.0F, 0, 10, R.color.color_ffffff);
        GradientUtils.setGradientBackground(payTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        GradientUtils.setGradientBackground(openTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        // Reads getUserInfo() without a null check, so constructing this dialog needs user info to
        // be present or it throws. The head image is loaded into myHeadIv through
        // GlideImageLoader.
        GlideImageLoader.getInstance().loadImageWithListener(myHeadIv, 0, AMTApplication.getUserInfo().getHeadImg(),
                R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);
        // The balance is formatted once. For example, a balance of 120 shows "皮币剩余 120个" (120
        // remaining) and does not refresh while the dialog is open.
        numTv.setText("皮币剩余 " + AMTApplication.getUserInfo().getP_money() + "个");
        if (kind == 1) {
            hintTv.setText("发约费用");
        } else {
            hintTv.setText("应约费用");
        }
    }

    /**
     * 是否点击黑色背景关闭
     */
    public void disableCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        try {
            dialog.setContentView(dialogView);
            // Outside taps are disabled here, but the back key can still cancel the dialog unless
            // disableCancel was called.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // Width is the screen width minus 30 dp on each side. For example, a 1080 px screen at
            // 3x density gives 1080 - 90 * 2 = 900 px.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30.0F) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->showDialog()", false);
        }
    }

    /**
     * 判断是否正在显示
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismissDialog();
                break;
            case R.id.open_tv:
                // The VipPayDialog is shown before this dialog is dismissed, and both use the same
                // context.
                new VipPayDialog(context, 20).showDialog();
                dismissDialog();
                break;
            case R.id.pay_tv:
                // The balance is read again at tap time rather than taken from numTv. A balance of
                // exactly 50 passes, while 49 goes to the top-up branch.
                if (AMTApplication.getUserInfo().getP_money() >= 50) {
                    dismissDialog();
                    // This dialog is dismissed first, then rxCode is posted with an empty payload.
                    // No payment is made here; that is up to whatever handles rxCode.
                    RxBus.getDefault().post(rxCode, "");
                } else {
                    ToastUtils.show("皮币不足,请充值");
                    // After the toast (not enough 皮币, please recharge), opens PiBiListDialog with
                    // code 66 and then closes this dialog.
                    new PiBiListDialog(context, 66).show();
                    dismissDialog();
                }
                break;
        }
    }
}
