/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: one wheel per
 * field chosen by the type flags, kept inside the date range (1900-2100 for the year when no
 * range is set). It opens on today's date, moved into the range.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        clampToRange();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                final int index = i;
                wheels[i] = addWheel(options.labels[i]);
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        select(index, newVal);
                    }
                });
            }
        }
        refresh();
    }

    private void select(int index, int value) {
        if (FIELDS[index] == Calendar.DAY_OF_MONTH) {
            current.set(Calendar.DAY_OF_MONTH, value);
        } else {
            // keep the day inside the new month (31 March -> February gives 28 or 29)
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampToRange();
        refresh();
    }

    private void clampToRange() {
        if (options.startDate != null && current.before(options.startDate)) {
            current.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && current.after(options.endDate)) {
            current.setTimeInMillis(options.endDate.getTimeInMillis());
        }
    }

    /** Sets each wheel's bounds: a field is limited by the range only while the fields above it sit on the range's edge. */
    private void refresh() {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = current.get(field);
            int min;
            int max;
            if (field == Calendar.YEAR) {
                min = start != null ? start.get(field) : 1900;
                max = end != null ? end.get(field) : 2100;
            } else {
                min = atStart ? start.get(field) : current.getActualMinimum(field);
                max = atEnd ? end.get(field) : current.getActualMaximum(field);
            }
            if (wheels[i] != null) {
                String label = options.isCenterLabel || options.labels[i] == null ? "" : options.labels[i];
                String[] names = new String[max - min + 1];
                for (int v = min; v <= max; v++) {
                    names[v - min] = (field == Calendar.MONTH ? v + 1 : v) + label;
                }
                setWheel(wheels[i], min, max, value, names);
            }
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
        }
    }

    @Override
    protected void returnData(View clickView) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), clickView);
        }
    }
}
