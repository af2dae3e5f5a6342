/*
 * Shows a centred hint with a confirm button and a cancel button, and reports the user's choice
 * over RxBus. The constructor inflates the layout and applies whichever texts are non-empty.
 * show() sizes the window, and a click on either button may post the event code and then closes
 * the dialog. postOnCancel decides which of the two buttons posts. Call setResult and
 * setCancelStyle before the click for them to take effect.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

public class BaseHintDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View contentView;

    private TextView hintView, sureView, cancelView;
    private String hint;
    private String sureText;
    private String cancelText;
    /**
     * When false, only the confirm button posts; when true, only the cancel button posts. The
     * other button just closes the dialog.
     */
    boolean postOnCancel = false;
    /**
     * Payload sent with the event; it stays null until setResult is called, and becomes "" when
     * posted.
     */
    Object result = null;
    private int code;

    public BaseHintDialog(Context context, int code, String hint, String sureText, String cancelText, boolean postOnCancel) {
        this.context = context;
        this.code = code;
        this.hint = hint;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.postOnCancel = postOnCancel;
        initViews();
    }

    /**
     * A null or empty hint, sure text or cancel text leaves the text defined in the layout in
     * place.
     */
    private void initViews() {
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_base, null);

        hintView = contentView.findViewById(R.id.dialog_base_hint);
        sureView = contentView.findViewById(R.id.dialog_base_sure);
        cancelView = contentView.findViewById(R.id.dialog_base_cancel);

        if (!TextUtils.isEmpty(hint))
            hintView.setText(hint);

        if (!TextUtils.isEmpty(sureText))
            sureView.setText(sureText);

        if (!TextUtils.isEmpty(cancelText))
            cancelView.setText(cancelText);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        GradientUtils.setBorderBackground(sureView, 1, R.color.color_dcdcdc, 0, 0, 0, 10, 0);
        GradientUtils.setBorderBackground(cancelView, 1, R.color.color_dcdcdc, 0, 0, 10, 0, 0);
    }

    /**
     * Replaces the bordered background set in initViews with a filled one and white text, so it
     * must run after the constructor to win.
     */
    public void setCancelStyle() {
        cancelView.setTextColor(AppUtils.getColor(R.color.color_ffffff));
        GradientUtils.setBackground(cancelView, 0, 0, 10, R.color.color_5aa8ff);
    }

    public void setResult(Object object) {
        result = object;
    }

    /**
     * Only stops back-press and outside-touch cancelling; both buttons still close the dialog
     * through dismiss().
     */
    public void disableCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    /**
     * The content view is attached here rather than in initViews. The width is the screen width
     * minus 34 dp on each side: if dpToPx(34) gives 102 on a 1080 px screen, the width is 1080 -
     * 204 = 876 px. Any exception goes to CrashHandler instead of reaching the caller.
     */
    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(34) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.color_00000000);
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
            case R.id.dialog_base_sure:
                if (!postOnCancel) {
                    // A missing result is sent as "" so subscribers never receive null.
                    if (result == null)
                        result = "";

                    RxBus.getDefault().post(code, result);
                }
                dismiss();
                break;
            case R.id.dialog_base_cancel:
                if (postOnCancel) {
                    if (result == null)
                        result = "";

                    RxBus.getDefault().post(code, result);
                }
                dismiss();
                break;
        }
    }
}
