/*
 * Bottom confirmation sheet for leaving the account. Confirming posts rxCode on RxBus with an
 * empty payload and then closes; cancelling only closes. The constructor wires the views, and
 * showDialog attaches the view and sizes the window. No logout work happens here; that is left to
 * whatever handles rxCode.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.GradientUtils;

/**
 * 退出账号
 */

public class LogoutDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View dialogView;
    private TextView sureTv;
    private TextView cancelTv;
    private TextView titleTv;

    /**
     * Event code chosen by the caller and posted unchanged when the sure button is tapped.
     */
    private int rxCode;

    public LogoutDialog(Context context, int rxCode) {
        this.context = context;
        this.rxCode = rxCode;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_login_out, null);
        sureTv = dialogView.findViewById(R.id.dialog_exit_sure);
        cancelTv = dialogView.findViewById(R.id.dialog_exit_cancel);
        titleTv = dialogView.findViewById(R.id.login_out_title);
        GradientUtils.setCornerBackground(titleTv, 0, 0, 10.0F, 10.0F, 0.0F, 0.0F, R.color.color_ffffff);
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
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
            Window window = dialog.getWindow();
            // Width and height are set on the window's LayoutParams and only take effect once
            // setAttributes runs below. MATCH_PARENT width lets the sheet span the screen.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Replaces the default dialog background with a colour resource, so the sheet's own
            // shapes, such as the title's rounded background, set the look.
            window.setBackgroundDrawableResource(R.color.color_00000000);
            window.setAttributes(layoutParams);
            // Gravity is applied after setAttributes and pins the full-width sheet to the bottom
            // edge.
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "HintDialog->showDialog()", false);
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
            CrashHandler.getInstance().handleException(e, "HintDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_exit_cancel:
                dismissDialog();
                break;
            case R.id.dialog_exit_sure:
                // The post comes before dismissal. If the post throws, onClick has no catch, so
                // the dialog stays open.
                RxBus.getDefault().post(rxCode, "");
                dismissDialog();
                break;
        }
    }
}
