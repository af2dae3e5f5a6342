/*
 * Shows a centred dialog with a title, a hint and confirm and cancel buttons, and reports the
 * user's choice over RxBus. The constructor inflates the layout and applies each text only when it
 * is non-empty. show() sizes the window. A click on either button may post the event code with the
 * stored result and then closes the dialog; postOnCancel selects which button posts.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

public class TitleHintDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View contentView;

    private TextView hintView,titleView, sureView, cancelView;
    private String hint,titleText;
    private String sureText;
    private String cancelText;
    /**
     * When false, only the confirm button posts; when true, only the cancel button posts. The
     * other button just closes.
     */
    boolean postOnCancel = false;
    /**
     * Payload for the event; null until setResult is called, and sent as "" if still null.
     */
    Object result = null;
    private int code;

    public TitleHintDialog(Context context, int code, String titleText,String hint, String sureText, String cancelText, boolean postOnCancel) {
        this.context = context;
        this.code = code;
        this.hint = hint;
        this.titleText=titleText;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.postOnCancel = postOnCancel;
        initViews();
    }

    /**
     * A null or empty title, hint or button text keeps the text defined in dialog_base_title.
     */
    private void initViews() {
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_base_title, null);

        hintView = contentView.findViewById(R.id.dialog_base_hint);
        titleView = contentView.findViewById(R.id.dialog_base_title);
        sureView = contentView.findViewById(R.id.dialog_base_sure);
        cancelView = contentView.findViewById(R.id.dialog_base_cancel);

        if (!TextUtils.isEmpty(hint))
            hintView.setText(hint);

        if (!TextUtils.isEmpty(titleText))
            titleView.setText(titleText);

        if (!TextUtils.isEmpty(sureText))
            sureView.setText(sureText);

        if (!TextUtils.isEmpty(cancelText))
            cancelView.setText(cancelText);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The two buttons get the same border colour but differ in which argument carries the
        // value 10.
        GradientUtils.setBorderBackground(sureView, 1, R.color.color_dcdcdc, 0, 0, 0, 10, 0);
        GradientUtils.setBorderBackground(cancelView, 1, R.color.color_dcdcdc, 0, 0, 10, 0, 0);
    }

    /**
     * Overrides the bordered cancel background from initViews with a filled blue one and white
     * text.
     */
    public void setCancelStyle() {
        cancelView.setTextColor(AppUtils.getColor(R.color.color_ffffff));
        GradientUtils.setBackground(cancelView, 0, 0, 10, R.color.color_5aa8ff);
    }

    public void setResult(Object object) {
        result = object;
    }

    /**
     * Only back-press and outside-touch cancelling are blocked; both buttons still close the
     * dialog.
     */
    public void disableCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    /**
     * Width leaves 34 dp on each side of the screen, and the height wraps the content. The
     * transparent window background lets the layout's own shape show. Exceptions are passed to
     * CrashHandler rather than thrown.
     */
    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(34) * 2,WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.color_00000000);
            dialog.show();
        }catch (Throwable e){
            CrashHandler.getInstance().handleException(e, "HintDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
       return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Closing here posts nothing; any event was already sent by onClick.
     */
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
        switch(v.getId()){
            case R.id.dialog_base_sure:
                if(!postOnCancel){
                    // Replacing null with "" means subscribers never receive a null payload.
                    if(result==null)
                        result="";

                    RxBus.getDefault().post(code,result);
                }
                dismiss();
                break;
            case R.id.dialog_base_cancel:
                if(postOnCancel){
                    if(result==null)
                        result="";

                    RxBus.getDefault().post(code,result);
                }
                dismiss();
                break;
        }
    }
}
