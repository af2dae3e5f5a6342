/*
 * Shows a list of coin amounts with their prices, one PiBiListBean per row. setData passes the
 * list to refreshData and keeps the reference that getDataCount and bindItemHolder read. Each bind
 * sets the row background, writes the coin text, formats the price through a string resource and
 * restyles its first character. A tap on the row sends the bean to the ViewCallback.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.PiBiListBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;

import java.util.List;

public class PiBiListAdapter extends BaseRecyclerAdapter<PiBiListBean> {

    private final Context context;
    private ViewCallback listener;
    private final LayoutInflater inflater;
    private List<PiBiListBean> items;

    public PiBiListAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<PiBiListBean> items, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.refreshData(items, hasHeader, noMore, 0);
        // The list is stored before the notify below, so the rebind reads the new items.
        this.items = items;
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new PiBiListHolder(inflater.inflate(R.layout.item_pibi_list, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        PiBiListBean bean = items.get(position);
        final PiBiListHolder listHolder = (PiBiListHolder) holder;
        // Reapplied on every bind with the single color_302b46; the other numbers pass straight
        // through to GradientUtils.
        GradientUtils.applyGradient(listHolder.rowLayout, 0.0f, 0, 10, R.color.color_302b46);
        listHolder.numText.setText(bean.getCoin());
        // The price is formatted through the pibi_money string resource. The spans below need the
        // result to have at least one character, because setSpan over 0..1 on an empty string
        // throws IndexOutOfBoundsException.
        String moneyStr = AppUtils.formatString(R.string.pibi_money, bean.getPrice());
        Spannable spannable = new SpannableString(moneyStr);
        // shrink the first character (the currency sign)
        spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span on the same first character sets its style to NORMAL. The true flag on the
        // size span above makes the 12 a dip value.
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        listHolder.moneyText.setText(spannable);
        // The row click sends the bean, not the position.
        ClickUtils.bindClick(listHolder.rowLayout, listener, bean);
    }

    protected static class PiBiListHolder extends RecyclerView.ViewHolder {
        TextView numText;
        TextView moneyText;
        RelativeLayout rowLayout;

        public PiBiListHolder(View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.num_tv);
            moneyText = itemView.findViewById(R.id.money_tv);
            rowLayout = itemView.findViewById(R.id.rl);
        }
    }
}
