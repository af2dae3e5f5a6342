/*
 * Reports the state of an avatar review: pending when type is 0, rejected for any other value. On
 * construction it inflates the layout, loads the current user's avatar from AMTApplication, and
 * fills the title, hint, status icon and button label for that state. In onClick, the pending
 * state either closes the avatar editor or continues the profile flow and closes the other
 * profile-edit screens. The rejected state opens the avatar editor again. show() and dismiss()
 * send any Throwable to CrashHandler.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.ui.activity.EditUserBirthdayActivity;
import com.brareria.ppy.ui.activity.EditUserHeadActivity;
import com.brareria.ppy.ui.activity.EditUserNicknameActivity;
import com.brareria.ppy.ui.activity.EditUserSexActivity;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.util.ActivityStack;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

/**
 * 审核结果Dialog
 */
public class ResultDialog implements View.OnClickListener {
 
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView confirmButton , titleView , hintView , bottomHintView;
    private RelativeLayout rootLayout;
    private ImageView statusView , headView;
    /**
     * Any value other than 0 is treated as a rejection, including negative values.
     */
    private int type = 0; // type==0 审核中  其他 未通过
    /**
     * True when the dialog follows a change to an existing avatar rather than the first profile
     * setup; this decides what the pending-state button does.
     */
    private boolean changeHead = false;

    public ResultDialog(Context context , int type , boolean changeHead){
        this.context = context;
        this.type = type;
        this.changeHead = changeHead;
        initViews();
    }

    private void initViews(){
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_head_check, null);
        rootLayout = contentView.findViewById(R.id.rl);
        confirmButton = contentView.findViewById(R.id.btn);
        titleView = contentView.findViewById(R.id.hint_title_tv);
        hintView = contentView.findViewById(R.id.hint_tv);
        bottomHintView = contentView.findViewById(R.id.bottom_hint_tv);
        statusView = contentView.findViewById(R.id.head_status_iv);
        headView = contentView.findViewById(R.id.head_iv);
        // AMTApplication.getUserInfo() must already return a user here, because the constructor
        // reads its avatar URL with no null check.
        GlideImageLoader.getInstance().loadRoundedImage(headView,
                AMTApplication.getUserInfo().getHeadImg(), R.mipmap.headimg_squar, 10);

        confirmButton.setOnClickListener(this);

        // In the pending state the bottom notice is hidden, so the span built below is only seen
        // in the rejected state.
        if (type == 0){ // 审核中
            titleView.setText("新头像已提交人工审核!");
            hintView.setText("审核结果将通过私信通知您,\n请注意查收哦~");
            statusView.setImageResource(R.mipmap.head_check);
            bottomHintView.setVisibility(View.GONE);
            confirmButton.setText("我知道了");
        } else {
            titleView.setText("头像未通过审核");
            hintView.setText("由于头像不真实或含有违规、涉军类信息,您已被“屏蔽”，快去换个新头像吧!");
            statusView.setImageResource(R.mipmap.head_no);
            bottomHintView.setVisibility(View.VISIBLE);
            confirmButton.setText("更换头像");
        }
        GradientUtils.setGradientBackground(confirmButton, 0, 0, 50, 0, R.color.color_ff1bc7,
                R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        Spannable spannable = new SpannableString("* 我们要求用户提供真实照片来保证平台和用户安全");
        // Colours only the character range 0 to 1, which is the leading asterisk, and leaves the
        // rest of the sentence in the default colour.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f50707)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomHintView.setText(spannable);
    }

    /**
     * Blocks only back-key cancelling; outside-touch cancelling is turned off in show().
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
            // Width is the screen width minus 30dp on each side; with dpToPx(30) returning 90 on a
            // 1080px screen, the dialog is 900px wide.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30.0F) * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // Only the button is handled; this dialog has no close icon listener.
        int id = view.getId();
        if (id == R.id.btn){ // 我知道了/更换头像
            if (type == 0){
                // In the pending state the dialog dismisses before navigating, so it does not stay
                // over the next screen.
                dismiss();
                if (changeHead){
                    ActivityStack.getInstance().finishActivity(EditUserHeadActivity.class);
                } else {
                    // A first-appointment flag of 0 shows PublishAppointmentDialog with argument
                    // 1; any other value launches MainActivity, which needs the context to be an
                    // Activity because of the cast.
                    if (AMTApplication.getUserInfo().getIs_appointment_first() == 0){
                        PublishAppointmentDialog publishAppointmentDialog = new PublishAppointmentDialog(context, 1);
                        publishAppointmentDialog.showDialog();
                    } else {
                        AppUtils.launchActivity((Activity) context, MainActivity.class, true);
                    }
                    // Each of these three edit screens is finished whichever branch above ran.
                    ActivityStack.getInstance().finishActivity(EditUserNicknameActivity.class);
                    ActivityStack.getInstance().finishActivity(EditUserSexActivity.class);
                    ActivityStack.getInstance().finishActivity(EditUserBirthdayActivity.class);
                }
            } else {
                // The rejected state does not dismiss the dialog, and the cast requires the
                // context to be an Activity; the isChangeHead extra tells the editor that this is
                // a change of avatar.
                Intent intent = new Intent((Activity) context, EditUserHeadActivity.class);
                intent.putExtra("isChangeHead", true);
                context.startActivity(intent);
            }
        }
    }
}
