/*
 * Shows titled rows, each holding its own horizontal photo strip, on top of BaseRecyclerAdapter.
 * setWens passes the total through to the base class. Each bind builds a fresh MyPhotoAdapter for
 * the row's photo string. That adapter's callback is wrapped so photo taps reach the outer
 * ViewCallback tagged with the row position. Taps on the row itself report the ChaoWen bean.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.ChaoWen;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.ClickUtils;

import java.util.Arrays;
import java.util.List;

public class ChaoWenAdapter extends BaseRecyclerAdapter<ChaoWen> {

    private final Context context;
    private final LayoutInflater inflater;
    private ViewCallback listener;
    private List<ChaoWen> wens;


    public ChaoWenAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike the other adapters, this passes total to the base class and always notifies, so isLoadMore
     * has no effect.
     */
    public void setWens(List<ChaoWen> wens, boolean isLoadMore, boolean hasHeader, boolean noMore, int total) {
        super.setData (wens, hasHeader, noMore, total);
        this.wens = wens;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new ChaoWenAdapter.ChaoWenHolder(inflater.inflate(R.layout.item_chaowen, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list and an empty list both count as zero rows.
        if (wens != null && wens.size() > 0) {
            return wens.size();
        }
        return 0;
    }


    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        ChaoWenHolder chaoWenHolder = (ChaoWenHolder)holder;
        ChaoWen wen = wens.get(position);
        chaoWenHolder.titleView.setText(wen.getTitle());
        // A new photo adapter and layout manager replace those on the recycled photo list on every
        // bind. The wrapper appends "|" and the row position, so a photo payload x on row 4
        // arrives as the string "x|4". position is final so this anonymous class can capture it.
        MyPhotoAdapter photoAdapter = new MyPhotoAdapter(context, new ViewCallback() {
            @Override
            public void onClick(View v, Object o) {
                listener.onClick(v, o+"|"+position);
            }
        }, 1, 3, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        chaoWenHolder.photoList.setLayoutManager(layoutManager);
        chaoWenHolder.photoList.setAdapter(photoAdapter);
        // The photo string is "|"-separated, and the pipe is escaped because split takes a regex.
        // "a|b" gives two photos, an empty string gives one empty entry, and getPhoto must not be
        // null.
        photoAdapter.setPhotos(Arrays.asList(wen.getPhoto().split("\\|")));
        // The row reports the bean itself, while photo taps report the combined string, so the
        // callback can tell them apart by payload type.
        ClickUtils.bindClick(chaoWenHolder.rowLayout, listener, wen);
    }

    protected static class ChaoWenHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowLayout;
        RecyclerView photoList;
        TextView titleView;
        public ChaoWenHolder(View view) {
            super(view);
            this.rowLayout = view.findViewById(R.id.rl);
            this.photoList = view.findViewById(R.id.photo_rv);
            this.titleView = view.findViewById(R.id.title_tv);
        }
    }
}
