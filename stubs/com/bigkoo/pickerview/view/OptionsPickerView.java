/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView: one wheel of
 * items (shown by their toString).
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private NumberPicker wheel;
    private List<T> items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> items) {
        this.items = items;
        if (items == null || items.isEmpty()) {
            return;
        }
        if (wheel == null) {
            wheel = addWheel(null);
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Items are named by String.valueOf even when they implement IPickerViewData, whereas
            // the library shows getPickerViewText() for such items.
            names[i] = String.valueOf(items.get(i));
        }
        setWheel(wheel, 0, names.length - 1, Math.max(0, Math.min(options.option1, names.length - 1)), names);
    }

    @Override
    protected void returnData(View clickView) {
        if (options.optionsSelectListener != null && wheel != null && items != null && !items.isEmpty()) {
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, clickView);
        }
    }
}
