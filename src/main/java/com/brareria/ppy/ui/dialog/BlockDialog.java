/*
 * Asks the user to confirm adding someone to the blacklist or removing them from it. The type
 * given to the constructor picks the title, explanation, button text and icon. Confirming posts
 * the event code with an empty string over RxBus; cancelling only closes the dialog.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

public class BlockDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView titleView;
    private TextView hintView;
    private TextView sureView;
    private TextView cancelView;
    private int code;
    /**
     * 1 selects the add-to-blacklist texts and icon; any other value selects the removal texts and
     * icon.
     */
    private int type;
    private ImageView icon;

    public BlockDialog(Context context, int code, int type) {
        this.context = context;
        this.code = code;
        this.type = type;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_block, null);
        titleView = contentView.findViewById(R.id.title);
        hintView = contentView.findViewById(R.id.hint);
        sureView = contentView.findViewById(R.id.sure);
        cancelView = contentView.findViewById(R.id.cancel);
        icon = contentView.findViewById(R.id.iv);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        GradientUtils.setBackground(sureView, 0, 0, 23, R.color.color_fd125f);
        // The Chinese strings are fixed here and not taken from resources, so changing them means
        // editing this branch.
        if(type==1){
            titleView.setText("加入黑名单？");
            sureView.setText("确认加入");
            cancelView.setText("取消");
            hintView.setText("拉黑后，你将不会再接收到对方发来的信息，对话记录将被永久删除。\n可在“设置 - 黑名单管理”中解除。");
            icon.setImageResource(R.mipmap.add_black_icon);
        }else{
            titleView.setText("解除黑名单？");
            sureView.setText("确认解除");
            cancelView.setText("取消");
            hintView.setText("解除黑名单后，你将可能出现在TA的推荐列表里。");
            icon.setImageResource(R.mipmap.remove_block_icon);
        }
    }

    /**
     * Blocks back-press and outside-touch cancelling; the cancel button still closes the dialog.
     */
    public void disableCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // Unlike the hint dialogs, the height is fixed at 260 dp, and the width leaves 40 dp
            // on each side of the screen.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2, SystemUtils.dpToPx(260));
            window.setGravity(Gravity.CENTER);
            // Clearing the window background lets the rounded layout show without the default
            // dialog frame behind it.
            window.setBackgroundDrawable(null);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "HintDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "HintDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The payload is always "", so subscribers learn only that the action was confirmed,
            // not which type it was.
            case R.id.sure:
                RxBus.getDefault().post(code,"");
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
