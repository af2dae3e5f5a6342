/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.configure.PickerOptions: the settings
 * the builders collect for the picker views.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    /** Options picker: the index selected when shown. */
    public int option1;

    /** Time picker: which of year, month, day, hours, minutes, seconds have a wheel. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    public Calendar startDate;
    public Calendar endDate;

    /** Where the picker is added; null for the activity's content view. */
    public ViewGroup decorView;

    public String textContentTitle = "";
    public int textColorTitle = 0xFF000000;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = Color.WHITE;
    /** Colour of the dim layer around the picker. */
    public int outSideColor = 0x60000000;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    /** Labels beside the wheels (true) or after every item (false). */
    public boolean isCenterLabel = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
