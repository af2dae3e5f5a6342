/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView: a panel at the
 * bottom of the activity (title bar with cancel and confirm, then a row of NumberPicker wheels)
 * over a dim layer. Touching the dim layer, cancel or back closes it; confirm reports the choice
 * to the listener and closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions options;
    private final FrameLayout rootView;
    private final LinearLayout wheels;
    private View clickView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(options.outSideColor);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A touch outside the panel always closes the picker here, whereas the library
                // lets setOutSideCancelable turn that off.
                dismiss();
            }
        });
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(options.bgColorWheel);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", 0xFF057DFF);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(options.textContentTitle, options.textColorTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", 0xFF057DFF);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(clickView);
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        final Paint dividerPaint = new Paint();
        dividerPaint.setColor(options.dividerColor);
        dividerPaint.setStrokeWidth(Math.max(1, dp(1) / 2));
        // The wheels show three rows; the lines mark the middle, selected one.
        wheels = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                float row = getHeight() / 3f;
                canvas.drawLine(0, row, getWidth(), row, dividerPaint);
                canvas.drawLine(0, 2 * row, getWidth(), 2 * row, dividerPaint);
            }
        };
        wheels.setGravity(Gravity.CENTER_VERTICAL);
        panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Calls the listener with what the wheels show. */
    protected abstract void returnData(View clickView);

    private TextView barText(String text, int color) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private int dp(int dp) {
        return Math.round(dp * options.context.getResources().getDisplayMetrics().density);
    }

    /** Adds a wheel; with centre labels its label stands beside it. */
    protected NumberPicker addWheel(String label) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker has setters for text size, text colour and divider height only from API 29,
        // so below that the content size, the centre colour and the hiding of its built-in
        // dividers are not applied; the library's wheels honour these settings on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
            picker.setTextColor(options.textColorCenter);
            picker.setSelectionDividerHeight(0);
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (options.isCenterLabel && !TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(options.context);
            labelView.setText(label);
            labelView.setTextColor(options.textColorCenter);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
            wheels.addView(labelView);
        }
        return picker;
    }

    /** Sets a wheel to min..max showing names, and selects value. */
    protected static void setWheel(NumberPicker picker, int min, int max, int value, String[] names) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
    }

    public void show() {
        show(null);
    }

    /** Shows the picker; v is handed back to the listener on confirm. */
    public void show(View v) {
        clickView = v;
        if (isShowing()) {
            return;
        }
        ViewGroup decorView = options.decorView;
        if (decorView == null) {
            decorView = (ViewGroup) ((Activity) options.context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // The panel appears here at once and is later removed at once, without the slide in from
        // and out to the bottom that the library animates.
        decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
