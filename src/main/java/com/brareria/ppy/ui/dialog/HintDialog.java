/*
 * Builds a simple message dialog with one OK button. Pressing OK posts the string "2" on RxBus
 * under the caller-chosen busKey and then closes the dialog. The view and its text are prepared in
 * the constructor and only attached to the Dialog in show(), so the text is fixed at creation.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.SystemUtils;

public class HintDialog implements View.OnClickListener{
    private Dialog dialog;
    private Context mContext;
    private View contentView;
    private TextView messageView,okView;
    private int busKey;
    private String message,okText;
    private Spannable spannedMessage;

    /**
     * Either message or spannedMessage supplies the text; a null or empty okText keeps the button
     * text from the layout.
     */
    public HintDialog(Context mContext, int busKey, String message, Spannable spannedMessage, String okText) {
        this.mContext = mContext;
        this.busKey = busKey;
        this.message = message;
        this.spannedMessage = spannedMessage;
        this.okText = okText;
        initViews();
    }

    private void initViews(){
        dialog = new Dialog(mContext);
        contentView = LinearLayout.inflate(mContext, R.layout.dialog_account_loginout, null);
        messageView = contentView.findViewById(R.id.dialog_message);
        okView = contentView.findViewById(R.id.dialog_ok);
        // A plain message wins; the Spannable is only used when message is null or empty.
        if(TextUtils.isEmpty(message)){
            messageView.setText(spannedMessage);
        }else{
            messageView.setText(message);
        }
        if(!TextUtils.isEmpty(okText)){
            okView.setText(okText);
        }
        okView.setOnClickListener(this);
    }

    /**
     * Once cancel is disabled, neither the back key nor an outside touch closes the dialog,
     * leaving OK as the only way out in this class.
     */
    public void disableCancel(){
        if(dialog != null){
            dialog.setCancelable(false);
        }
    }

    public void show(){
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // The window is the screen width minus 40dp on each side, and its height follows the
            // content.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "HintDialog->showDialog()", false);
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
            CrashHandler.getInstance().reportError(e, "HintDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dialog_ok){
            // The event is posted before dismiss, so subscribers on busKey receive "2" while the
            // dialog may still be on screen.
            RxBus.getDefault().post(busKey, "2");
            dismiss();
        }
    }
}
