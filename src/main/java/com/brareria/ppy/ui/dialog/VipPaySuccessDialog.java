/*
 * Shows a centred payment-success notice with one confirm button that closes it. Views and
 * backgrounds are set up in the constructor. show() attaches them, blocks closing by an outside
 * touch and sizes the window to the screen width minus 30dp per side.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

public class VipPaySuccessDialog implements View.OnClickListener{
    private Dialog dialog;
    private Context context;
    private View contentView;
    private RelativeLayout rootLayout;
    private TextView confirmBtn;

    public VipPaySuccessDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews(){
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_vip_pay_suc, null);
        rootLayout = contentView.findViewById(R.id.rl);
        confirmBtn = contentView.findViewById(R.id.btn);
        confirmBtn.setOnClickListener(this);
        // The root gets a white rounded fill, and the button gets a left-to-right three-colour
        // gradient.
        GradientUtils.setStrokeBackground(rootLayout,0f,0,10, R.color.color_ffffff);
        GradientUtils.setGradientBackground(confirmBtn,0,0,50,0,R.color.color_ff1bc7,R.color.color_9418f4,R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public void disableCancel(){
        if(dialog != null){
            dialog.setCancelable(false);
        }
    }
    public void show(){
        try {
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Removing the window's own background leaves only the root layout's rounded white
            // background visible behind the content.
            window.setBackgroundDrawable(null);
            dialog.show();
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "ComfirmPhoneDialog->showDialog()", false);
        }
    }
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "ComfirmPhoneDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        // The back key still closes the dialog unless disableCancel was called; this button is the
        // other way out.
        if(v.getId() == R.id.btn){
            dismiss();
        }
    }
}
