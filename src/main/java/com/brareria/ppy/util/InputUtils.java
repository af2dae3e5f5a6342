/*
 * Configures EditText input: setNumberInput limits which characters and how many may be typed and
 * can mask the text, and setEditTextEnabled switches whether the field can take focus and clicks.
 */
package com.brareria.ppy.util;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class InputUtils
{

    /**
     * EditText只允许输入指定字符(可设置密码隐藏与最大输入字数限制)
     * @param input    输入框
     * @param maxCount 最大输入字数限制
     * @param acceptedChars 允许输入的字符
     * @param inputType 输入类型
     * @param isPswd 是否是密码框
     */
    public static void setNumberInput(EditText input, int maxCount, final char[] acceptedChars, final int inputType, boolean isPswd)
    {
        // Replaces any filters already set with this length limit alone.
        input.setFilters(new InputFilter[]
                {
                                new InputFilter.LengthFilter(maxCount)
                });
        if (isPswd)
        {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // NumberKeyListener drops typed characters that are not in acceptedChars; getInputType
        // tells the keyboard which input type to offer.
        input.setKeyListener(new NumberKeyListener()
        {
            @NonNull
            @Override
            protected char[] getAcceptedChars()
            {
                return acceptedChars;
            }

            @Override
            public int getInputType()
            {
                return inputType;
            }
        });
    }

    /**
     * 设置EditText是否可用
     * @param view
     * @param b
     */
    public static void setEditTextEnabled(EditText view, boolean b)
    {
        // Toggles the focus and click flags together; the view's enabled state is not changed.
        if (!b)
        {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.setClickable(false);
        }
        else
        {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setClickable(true);
        }
    }
}
