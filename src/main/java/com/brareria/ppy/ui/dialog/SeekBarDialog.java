/*
 * A seek-bar dialog anchored to the bottom of the screen for picking a whole number above a base
 * value. The constructor stores only texts and the event code. initDialog creates the Dialog and
 * its views, so it must run before showDialog, disableCancel or hideCancel can have any effect.
 * Both the live label and the posted result are base plus progress, and submit posts that number
 * as a decimal string on rxCode.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.AppUtils;

public class SeekBarDialog implements View.OnClickListener {

    private Dialog dialog;
    private View dialogView;
    TextView titleText;
    private SeekBar seekBar;
    private TextView valueTextView;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Offset added to the seek bar's 0..max progress, so the chosen value runs from base to base +
     * max. For example, base 40, max 110 and progress 20 give 60.
     */
    private int baseValue = 0;
    String title;
    /**
     * Label text shown under the bar. It is recomputed only for types 1 and 2.
     */
    String valueText;
    private String submitLabel;
    private String cancelLabel;
    private Context context;
    private int rxCode;

    public SeekBarDialog(Context context, int rxCode, String title, String submitLabel, String cancelLabel) {
        this.context = context;
        this.rxCode = rxCode;
        this.title = title;//标题
        this.submitLabel = submitLabel;//确认按钮label
        this.cancelLabel = cancelLabel;//取消按钮label
    }

    /**
     * type picks the format resource: 1 uses the weight string and 2 the height string. Any other
     * type never sets valueText, so the label shows whatever it held before, which is nothing on a
     * first call. Each call builds a new Dialog and replaces the previous one.
     */
    public void initDialog(final int type, int base, int max, int progress) {
        baseValue = base;
        dialog = new Dialog(context);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_seekbar, null);
        titleText = dialogView.findViewById(R.id.tvTitle);
        seekBar = dialogView.findViewById(R.id.dialog_seekbar);
        valueTextView = dialogView.findViewById(R.id.dialog_seekbar_text);
        submitButton = dialogView.findViewById(R.id.btnSubmit);
        cancelButton = dialogView.findViewById(R.id.btnCancel);
        titleText.setText(title);
        if (type == 1) {
            valueText = AppUtils.formatString(R.string.dialog_weight, (progress + baseValue));
        } else if (type == 2) {
            valueText = AppUtils.formatString(R.string.dialog_height, (progress + baseValue));
        }
        valueTextView.setText(valueText);
        // The maximum is set before the progress so that a default above the SeekBar's initial
        // maximum of 100 is not clamped.
        seekBar.setMax(max);//最大值
        seekBar.setProgress(progress);//默认值
        if (!TextUtils.isEmpty(submitLabel)) {
            submitButton.setText(submitLabel);
        }
        if (!TextUtils.isEmpty(cancelLabel)) {
            cancelButton.setText(cancelLabel);
        }
        // The label is rebuilt on every progress change, whether it comes from the user or from
        // code.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (type == 1) {
                    valueText = AppUtils.formatString(R.string.dialog_weight, (progress + baseValue));
                } else if (type == 2) {
                    valueText = AppUtils.formatString(R.string.dialog_height, (progress + baseValue));
                }
                valueTextView.setText(valueText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 不允许取消
     */
    public void disableCancel() {
        // Does nothing if called before initDialog, because dialog is still null then.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void hideCancel() {
        // Likewise does nothing before initDialog, while cancelButton is null.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }


    /**
     * 显示Dialog
     */
    public void showDialog() {
        try {
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            // The background is a transparent color resource, so only the inflated layout is
            // drawn.
            window.setBackgroundDrawableResource(R.color.color_00000000);
            dialog.show();
        } catch (Throwable throwable) {
            // Failures, including a call before initDialog while dialog is null, go to
            // CrashHandler instead of reaching the caller.
            CrashHandler.getInstance().handleException(throwable, "HintDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable throwable) {
            CrashHandler.getInstance().handleException(throwable, "HintDialog->dismissDialog()", false);
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismissDialog();
                break;
            case R.id.btnSubmit:
                // Reads the bar's current progress at tap time and posts it before dismissing,
                // using the same base + progress sum as the label.
                int value = baseValue + seekBar.getProgress();
                RxBus.getDefault().post(rxCode, Integer.toString(value));
                dismissDialog();
                break;
        }
    }
}
