/*
 * Shows ChaoWenDetail.ChaosBean items as rows with a photo and a title, using a plain
 * RecyclerView.Adapter with one view type and no header or paging support. setItems swaps the list
 * and redraws everything, and getItemCount and onBindViewHolder read that list. A row tap passes
 * the bean to the ViewCallback.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.ChaoWenDetail;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;

import java.util.List;

public class ChaoWenDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<ChaoWenDetail.ChaosBean> chaoList;
    private ViewCallback listener;


    public ChaoWenDetailAdapter (Context context, ViewCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list and notifies the whole data set. No diffing or paging state is kept.
     */
    public void setItems(List<ChaoWenDetail.ChaosBean> chaoList) {
        this.chaoList = chaoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChaoWenDetailHolder(inflater.inflate(R.layout.item_chaowen_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChaoWenDetailHolder detailHolder = (ChaoWenDetailHolder)holder;
        final ChaoWenDetail.ChaosBean bean = chaoList.get(position);
        // While the image loads, or if it fails, the loader gets headimg_squar as its placeholder
        // resource.
        GlideImageLoader.getInstance().loadImage(detailHolder.photoView, bean.getPhoto(), R.mipmap.headimg_squar);
        detailHolder.titleView.setText(bean.getTitle());
        ClickUtils.bindClick(detailHolder.rowLayout, listener, bean);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the adapter is safe to attach
        // before setItems is called.
        if (chaoList != null && chaoList.size() > 0) {
            return chaoList.size();
        }
        return 0;
    }

    /**
     * Caches the row, image and title views of one inflated item_chaowen_detail layout.
     */
    protected static class ChaoWenDetailHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowLayout;
        ImageView photoView;
        TextView titleView;
        public ChaoWenDetailHolder(View view) {
            super(view);
            this.rowLayout = view.findViewById(R.id.chaowen_detail_rl);
            this.photoView = view.findViewById(R.id.iv);
            this.titleView = view.findViewById(R.id.title_name);
        }
    }
}
