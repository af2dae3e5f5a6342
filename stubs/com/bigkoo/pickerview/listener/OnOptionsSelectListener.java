/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener:
 * called on confirm with the picked index of each wheel (0 for wheels not shown) and the view
 * given to show(View).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
