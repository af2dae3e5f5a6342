/*
 * Centred prompt asking the user to turn on location or notifications, which can send them to the
 * app's settings screen. kind picks the wording and icon during construction. The dialog is made
 * non-cancellable at the end of initViews, so it closes only through its two buttons, both of
 * which call dismissDialog.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

/**
 * 通知,定位提醒
 */

public class LocationNoticeDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View dialogView;
    private TextView sureTv;
    private TextView cancelTv;
    private TextView titleTv;
    private TextView hintTv;
    private ImageView iconIv;
    private int kind, code;

    public LocationNoticeDialog(Context context, int code, int kind) {
        this.context = context;
        this.code = code;
        this.kind = kind;
        initViews();
    }

    private void initViews() {
        // Uses a plain Dialog with the default theme. show() removes the window background so that
        // only the inflated layout is drawn.
        dialog = new Dialog(context);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_notice_location, null);
        titleTv = dialogView.findViewById(R.id.title);
        hintTv = dialogView.findViewById(R.id.hint);
        sureTv = dialogView.findViewById(R.id.sure);
        cancelTv = dialogView.findViewById(R.id.cancel);
        iconIv = dialogView.findViewById(R.id.iv);
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        // Only the confirm button gets a background drawn in code; the cancel button keeps the
        // styling from the layout.
        GradientUtils.setStrokeBackground(sureTv, 0.0F, 0, 23, R.color.color_fd125f);
        // Only 1 selects the location wording. Any other value, including 0 or a negative number,
        // falls through to the notification wording.
        if (kind == 1) {
            //定位
            titleTv.setText("定位服务未开启");
            sureTv.setText("立即定位");
            cancelTv.setText("暂不");
            hintTv.setText("请在手机设置中开启定位服务以便看到附近用户");
            iconIv.setImageResource(R.mipmap.no_location_permission);
        } else  {
            //通知
            titleTv.setText("开启消息推送");
            sureTv.setText("立即开启");
            cancelTv.setText("暂不");
            hintTv.setText("“通知”可能包括提醒、声音和图标标记。这些可在“设置”中配置。");
            iconIv.setImageResource(R.mipmap.no_notice_permission);
        }
        // Called last in construction, so the back key and outside taps cannot close the dialog.
        // The user has to tap 暂不 (not now) or the confirm button.
        disableCancel();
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
    public void show() {
        try {
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            // Width is the screen width minus 40 dp on each side. For example, a 1080 px screen at
            // 3x density gives 1080 - 120 * 2 = 840 px.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40.0F) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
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
            case R.id.cancel:
                dismissDialog();
                break;
            case R.id.sure:
                // Casts the context to Activity, so the dialog must be built with an Activity
                // context. Otherwise this tap throws ClassCastException, which nothing here
                // catches, and the dialog stays open.
                AppUtils.openAppSettings((Activity) context);
                dismissDialog();
                break;
        }
    }
}
