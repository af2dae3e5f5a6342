/*
 * Lists industries as plain text rows and reports taps through the callback. The payload tells the
 * caller the tapped item's parent id and position. setIndustries swaps in the list and redraws
 * everything. The background colour marks selection only for items whose parent id is 0, and every
 * other item gets the same colour as a selected one.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.Industry;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;

import java.util.List;

/**
 * 行业选择的adapter
 */

public class IndustryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Industry> industries;
    private ViewCallback listener;

    private final Context context;
    private final LayoutInflater inflater;

    public IndustryAdapter(Context context, ViewCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setIndustries(List<Industry> industries) {
        this.industries = industries;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndustryViewHolder(inflater.inflate(R.layout.item_industry, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Industry ind = industries.get(position);
        IndustryViewHolder industryViewHolder = (IndustryViewHolder) holder;
        industryViewHolder.nameText.setText(ind.getName());
        // isSel is read only for items with parent id 0. Other items ignore it.
        if (ind.getParentId() == 0) {
            if (ind.isSel()) {
                industryViewHolder.nameText.setBackgroundColor(AppUtils.getColor(R.color.color_29243f));
            } else {
                industryViewHolder.nameText.setBackgroundColor(AppUtils.getColor(R.color.color_16112e));
            }
        } else {
            industryViewHolder.nameText.setBackgroundColor(AppUtils.getColor(R.color.color_29243f));
        }
        // The payload is the parent id and the position joined by a pipe, so an item with parent
        // id 12 at position 3 sends "12|3". The receiver must split on the pipe.
        ClickUtils.bindClick(industryViewHolder.nameText, listener, ind.getParentId() + "|" + position);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setIndustries, counts as empty.
        if (industries != null && industries.size() > 0) {
            return industries.size();
        } else {
            return 0;
        }
    }

    protected static class IndustryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public IndustryViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.item_industry);
        }
    }
}
