/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener: called on
 * confirm with the picked date and the view given to show(View).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
