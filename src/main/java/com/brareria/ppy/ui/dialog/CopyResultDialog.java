/*
 * Shows a centred dialog whose single button either opens one of two chat apps or simply closes,
 * with a separate close icon that always dismisses. The constructor builds the Dialog and inflates
 * the layout right away, so the views exist before show() attaches them. The type passed in
 * decides both the button label in initViews and the action taken in onClick. show() and dismiss()
 * send any Throwable to CrashHandler instead of letting it propagate.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.AppInstallChecker;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

/**
 * 复制成功Dialog
 */
public class CopyResultDialog implements View.OnClickListener {
 
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView confirmButton;
    private RelativeLayout rootLayout;
    private ImageView closeView;
    /**
     * Chooses the button label and click action: 0 and 1 pick the two chat apps, and any other
     * value gets a plain acknowledge button that only dismisses.
     */
    private int type = 0; // 0 微信, 1 QQ

    /**
     * Builds all views eagerly, so the dialog is ready, though not yet visible, when the
     * constructor returns.
     */
    public CopyResultDialog(Context context , int type){
        this.context = context;
        this.type = type;
        initViews();
    }

    /**
     * Wires both clickable views to this class, so onClick tells them apart by view id.
     */
    private void initViews(){
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_copy_suc, null);
        rootLayout = contentView.findViewById(R.id.rl);
        confirmButton = contentView.findViewById(R.id.btn);
        closeView = contentView.findViewById(R.id.close_iv);

        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Must stay in step with the type checks in onClick, which pick the action that goes with
        // each label.
        if (type == 0){ // 微信
            confirmButton.setText("打开微信");
        } else if (type == 1){ // QQ
            confirmButton.setText("打开QQ");
        } else {
            confirmButton.setText("我知道了");
        }
        // Gives the root layout a white rounded background and the button a left-to-right
        // three-colour gradient.
        GradientUtils.setGradientBackground(rootLayout, 0.0F, 0, 10, R.color.color_ffffff);
        GradientUtils.setGradientBackground(confirmButton, 0, 0, 50, 0, R.color.color_ff1bc7,
                R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    /**
     * Blocks only back-key cancelling; show() separately turns off cancelling by an outside touch.
     */
    public void disableCancel(){
        if (dialog != null){
            dialog.setCancelable(false);
        }
    }

    /**
     * Attaches the content view at show time, so calling show() again reuses the same inflated
     * layout.
     */
    public void show(){
        try {
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // Width is the screen width minus twice a 30dp margin; for example, a 1080px screen
            // where dpToPx(30) returns 90 gives a 900px-wide dialog, while the height wraps the
            // content.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30.0F) * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Clearing the window background leaves only the layout's own rounded background
            // visible.
            window.setBackgroundDrawable(null);
            dialog.show();
        } catch (Throwable e){
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->showDialog()" , false);
        }
    }

    /**
     * Returns false rather than failing when no dialog exists.
     */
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
        // Dispatches on view id: the button runs the type-specific action and the close icon only
        // dismisses.
        int id = view.getId();
        if ( id == R.id.btn ){ // 按钮
            if (type == 0){ // 微信
                // If the target app is missing, the dialog stays open and a hint toast is shown
                // instead.
                if (AppInstallChecker.isWeChatInstalled(context)){
                    dismiss();
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets the launch succeed even when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.install_wx_hint);
                }
            } else if (type == 1){ // QQ
                if (AppInstallChecker.isAppInstalled(context, "com.tencent.mobileqq")) {
                    dismiss();
                    // Opens the app through its URI scheme with ACTION_VIEW instead of naming an
                    // explicit component as in the type 0 branch.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa"));
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.install_qq_hint);
                }
            } else {
                dismiss();
            }
        } else if ( id == R.id.close_iv ){ // 关闭
            dismiss();
        }
    }
}
