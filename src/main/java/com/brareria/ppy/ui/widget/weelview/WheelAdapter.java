package com.brareria.ppy.ui.widget.weelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of a WheelView: one WheelItemView per item showing its toString, with blank rows before
 * and after the data so the first and last item can reach the middle of the wheel.
 */
public class WheelAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<? extends T> data;
    /**
     * Set by WheelView to WHEEL_SIZE / 2.
     */
    int blankRows;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<? extends T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    int getDataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        // For example, 10 items with 2 blank rows give 14 rows.
        return getDataCount() + blankRows * 2;
    }

    @Override
    public T getItem(int position) {
        int index = position - blankRows;
        // Blank rows return null and show empty text.
        return index >= 0 && index < getDataCount() ? data.get(index) : null;
    }

    /**
     * Rows are never list-selected (a selected row would pin the list on relayout); the choice
     * is the row in the middle.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a WheelItemView is reused; any other recycled view is replaced.
        WheelItemView itemView = convertView instanceof WheelItemView ? (WheelItemView) convertView : new WheelItemView(context);
        T item = getItem(position);
        itemView.setText(item == null ? "" : item.toString());
        return itemView;
    }
}
