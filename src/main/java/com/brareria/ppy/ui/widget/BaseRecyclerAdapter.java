package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.util.SystemUtils;

import java.util.List;

/**
 * Base of the paged list adapters. Each subclass keeps its own list and answers one family of
 * hooks: createItemHolder/bindItemHolder/getDataCount, onCreateItemHolder/onBindItemHolder/
 * getDataCount, or onCreateViewHolder(ViewGroup)/onBindDataViewHolder/getDataItemCount. The data
 * setters are called before the subclass stores the list; they refresh the view (a load-more
 * page is not notified by the subclasses) and show a "no more" row once the last page is in.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private boolean noMore;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * hasHeader is false at every call site (no list has a header); total is always 0 and unused.
     */
    public void setData(List<T> data, boolean hasHeader, boolean noMore, int total) {
        update(noMore);
    }

    public void refreshData(List<T> data, boolean hasHeader, boolean noMore, int total) {
        update(noMore);
    }

    public void setPagedData(List<T> data, boolean hasHeader, boolean noMore, int total) {
        update(noMore);
    }

    private void update(boolean noMore) {
        // noMore must be set before the notify, so that the footer count is right on the next
        // layout.
        this.noMore = noMore;
        // Layout reads the counts later, after the subclass has stored its list.
        notifyDataSetChanged();
    }

    /**
     * A subclass overrides either this or getDataItemCount. With neither, the list is empty and
     * shows no footer.
     */
    public int getDataCount() {
        return getDataItemCount();
    }

    public int getDataItemCount() {
        return 0;
    }

    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return onCreateItemHolder(parent);
    }

    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    /**
     * Reached only when no creation hook is overridden. It fails on the first item instead of
     * returning null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no item holder");
    }

    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        onBindDataViewHolder(holder, position);
    }

    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // The footer needs at least one data item: 10 items with noMore give 11 rows, while an
        // empty list with noMore gives 0.
        return noMore && count > 0 ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data count is the footer.
        return position < getDataCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = SystemUtils.dpToPx(12);
            footer.setPadding(0, padding, 0, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setTextSize(12);
            footer.setTextColor(context.getResources().getColor(R.color.color_91909e));
            footer.setText("没有更多了");
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // Item positions reach the subclass unchanged, since the footer is always last.
        return createItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is fixed text and needs no binding.
        if (getItemViewType(position) == TYPE_ITEM) {
            bindItemHolder(holder, position);
        }
    }
}
