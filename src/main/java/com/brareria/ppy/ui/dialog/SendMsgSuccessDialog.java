/*
 * Shows a centered confirmation dialog after a private message, post or booking succeeds, with the
 * signed-in user's avatar beside the other party's avatar. The constructor builds every view at
 * once, so both images start loading before show is called, and show then attaches the content and
 * sizes the window. Every exit goes through dismiss, which first posts RxBus event 57. The action
 * button then opens a screen or posts more bus events, depending on type and returnToMain.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.ui.activity.MsgActivity;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

public class SendMsgSuccessDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private View contentView;
    private RelativeLayout container;
    private TextView actionButton;
    private ImageView closeIcon;
    private ImageView otherHead, myHead;
    private TextView titleText;
    /**
     * Picks the title and button texts in initViews and the branch in onClick. A value other than
     * 1, 2 or 3 leaves both texts as the inflated layout set them, and it takes the
     * non-private-message branch when clicked.
     */
    int type;
    private String avatarUrl;

    //是不是返回首页
    boolean returnToMain = false;

    public void setReturnToMain(boolean returnToMain) {
        this.returnToMain = returnToMain;
    }

    /**
     * @param type    1 私信 2 发帖 3 预约
     */
    public SendMsgSuccessDialog(Context context, String avatarUrl, int type) {
        this.context = context;
        this.avatarUrl = avatarUrl;
        this.type = type;
        initViews();
    }


    private void initViews() {
        dialog = new Dialog(context);
        contentView = View.inflate(context, R.layout.dialog_send_msg_suc, null);
        container = contentView.findViewById(R.id.rl);
        actionButton = contentView.findViewById(R.id.pay_tv);
        closeIcon = contentView.findViewById(R.id.close_iv);
        otherHead = contentView.findViewById(R.id.other_head);
        myHead = contentView.findViewById(R.id.my_head);
        titleText = contentView.findViewById(R.id.title);

        actionButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        GradientUtils.setRoundBackground(container, 0, 0, 10, R.color.color_ffffff);
        GradientUtils.setGradientBackground(actionButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        // The user's own head image comes from AMTApplication's user info, and the other head from
        // avatarUrl. Both use the same placeholder, white color and extra arguments.
        GlideImageLoader.getInstance().loadImageWithListener(myHead, 0, AMTApplication.getUserInfo().getHeadImg(), R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);
        GlideImageLoader.getInstance().loadImageWithListener(otherHead, 0, avatarUrl, R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);

        if (type == 1) {
            titleText.setText("私信发送成功");
            actionButton.setText("查看我的私信");
        } else if (type == 2) {
            titleText.setText("发布成功");
            actionButton.setText("查看我的约会");
        } else if (type == 3) {
            titleText.setText("订约成功");
            actionButton.setText("查看我的约会");
        }
    }

    public void preventCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            // Tapping outside never closes the dialog. Back still closes it unless preventCancel
            // was called.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            // The width is the screen width less 30 dp on each side. For example, if the screen is
            // 1080 px and dpToPx(30) returns 90, the dialog is 1080 - 180 = 900 px wide, and its
            // height follows the content.
            dialogWindow.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30) * 2, WindowManager.LayoutParams.WRAP_CONTENT);
            // Removing the window's own background leaves only the rounded white container set up
            // in initViews visible.
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    public void dismiss() {
        // This is posted before the null check, so subscribers receive event 57 on every call,
        // even when nothing is showing.
        RxBus.getDefault().post(57, "");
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
            case R.id.pay_tv:
                dismiss();
                if (type == 1) {
                    // Casts context to Activity, so the dialog must be built with an Activity
                    // context or this click throws ClassCastException.
                    AppUtils.launchActivity((Activity) context, MsgActivity.class, false);
                } else {
                    if (returnToMain) {
                        AppUtils.launchActivity((Activity) context, MainActivity.class, true);
                    }else
                    {
                        // When not returning to main, two bus events are posted in this order: 12
                        // with value 1, then 83 with value 0.
                        RxBus.getDefault().post(12, 1);
                        RxBus.getDefault().post(83, 0);
                    }
                }
                break;
            case R.id.close_iv:
                dismiss();
                break;
        }
    }
}
