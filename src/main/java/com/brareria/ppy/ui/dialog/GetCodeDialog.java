/*
 * Asks the user to confirm a phone number and, on confirmation, opens the code-entry screen. The
 * constructor stores the phone number and the login data the caller supplies, then inflates the
 * layout at once. The sure button broadcasts an RxBus event keyed by type, forwards every stored
 * value to CodeActivity as extras, and then dismisses the dialog. The cancel button only
 * dismisses.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.activity.CodeActivity;
import com.brareria.ppy.util.SystemUtils;

/**
 * 确认手机号Dialog
 */

public class GetCodeDialog implements View.OnClickListener {
 
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView sureView , cancelView , phoneView;
    private String phone;

    /**
     * Not used by the dialog itself; they are carried through unchanged as extras to CodeActivity.
     */
    String openId , headImg , nickName ;
    boolean isBind = false;

    /**
     * Used as the RxBus event code when the number is confirmed.
     */
    private int type;

    public GetCodeDialog(Context context, int type, String phone, String openId, String headImg, String nickName, boolean isBind){
        this.context = context;
        this.type = type;
        this.phone = phone;
        this.openId = openId;
        this.headImg = headImg;
        this.nickName = nickName;
        this.isBind = isBind;
        initViews();
    }
    private void initViews(){
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_comfirm_phone, null);
        sureView = contentView.findViewById(R.id.dialog_base_sure);
        cancelView = contentView.findViewById(R.id.dialog_base_cancel);
        phoneView = contentView.findViewById(R.id.phone);
        // Always shows a +86 prefix, so a phone value of 13800000000 appears as "+86 13800000000".
        phoneView.setText("+86 "+ phone);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Affects only the back key; show() already disables cancelling by an outside touch.
     */
    public void disableCancel(){
        if (dialog != null){
            dialog.setCancelable(false);
        }
    }
    public void show(){
        try {
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // Uses a wider 40dp margin per side; for example, if dpToPx(40) returns 120 on a
            // 1080px screen, the dialog is 840px wide.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40.0F)*2, LinearLayout.LayoutParams.WRAP_CONTENT);

            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e){
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->showDialog()" , false);
        }
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss(){
        try {
            if (dialog != null){
                dialog.dismiss();
            }
        } catch (Throwable e){
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->dismissDialog()" , false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if ( id == R.id.dialog_base_cancel ){// 关闭弹窗
            dismiss();
        } else if (id == R.id.dialog_base_sure){// 确认，进入验证码页面
            // Posts before the activity starts, so subscribers for this type hear about the
            // confirmation first; the payload is an empty string.
            RxBus.getDefault().post(type, "");
            Intent intent = new Intent(context , CodeActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("isBind", isBind);
            intent.putExtra("openId", openId);
            intent.putExtra("headImg", headImg);
            intent.putExtra("nickName", nickName);
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be able to start activities
            // directly, such as an Activity.
            context.startActivity(intent);
            dismiss();
        }
    }
}
