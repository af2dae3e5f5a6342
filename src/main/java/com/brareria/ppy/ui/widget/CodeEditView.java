/*
 * The constructor builds the visible boxes once and lays a transparent EditText of the same height
 * over them, so a tap opens the keyboard and every digit goes into that one field. After each
 * change a TextWatcher copies the field's text into the boxes one character at a time, then
 * notifies the callback if one is set.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.util.SystemUtils;

/**
 * SMS code input: a row of CODE_LENGTH boxes, one digit each, typed into an invisible field laid
 * over them. Every change is reported through onInputChanged; onInputEnd follows once all boxes
 * are filled.
 */
public class CodeEditView extends FrameLayout {

    public static final int CODE_LENGTH = 4;

    public interface OnInputEndCallBack {
        void onInputChanged(String code);

        void onInputEnd(String code);
    }

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText input;
    private OnInputEndCallBack callBack;

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Each box is 48dp tall, and the overlaid field uses the same height so it covers the
        // whole row.
        int size = SystemUtils.dpToPx(48);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(getResources().getColor(R.color.color_ffffff));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(SystemUtils.dpToPx(5));
            background.setStroke(SystemUtils.dpToPx(1), getResources().getColor(R.color.color_6f6c80));
            box.setBackground(background);
            // Zero width with weight 1 splits the row evenly among the boxes, after the 15dp gaps
            // placed before every box but the first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            if (i > 0) {
                params.leftMargin = SystemUtils.dpToPx(15);
            }
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at CODE_LENGTH characters, so no digit can be typed that has no box to
        // show it.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Transparent text, no background and no cursor leave only the boxes visible; turning off
        // long click keeps long-press selection off the field.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackground(null);
        input.setCursorVisible(false);
        input.setLongClickable(false);
        // Added after the row, so it sits on top and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Example: text "27" shows 2 and 7 in the first two boxes and clears the other
                    // two, so deleting a digit also empties its box.
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                if (callBack != null) {
                    callBack.onInputChanged(code);
                    // onInputEnd comes after onInputChanged, and fires again on any later change
                    // that leaves four digits.
                    if (code.length() == CODE_LENGTH) {
                        callBack.onInputEnd(code);
                    }
                }
            }
        });
    }

    public void setOnInputEndCallBack(OnInputEndCallBack callBack) {
        this.callBack = callBack;
    }
}
