/*
 * Lists signed amount entries, one PiBiDetailBean per row. setData passes the list to refreshData
 * and keeps the reference that getDataCount and bindItemHolder read. Each row shows the project
 * name, the time and the amount prefixed by its operator, colored by whether the operator is "+".
 * A tap on the row sends the bean to the ViewCallback.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.PiBiDetailBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.ClickUtils;

import java.util.List;

public class PiBiDetailAdapter extends BaseRecyclerAdapter<PiBiDetailBean> {
    private final Context context;
    private final LayoutInflater inflater;
    private ViewCallback listener;
    private List<PiBiDetailBean> items;

    public PiBiDetailAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new PiBiDetailHolder(inflater.inflate(R.layout.item_pibi_detail, parent, false));
    }

    /**
     * When isLoadMore is true this method does not notify the view; the caller is responsible for
     * refreshing.
     */
    public void setData(List<PiBiDetailBean> items, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.refreshData(items, hasHeader, noMore, 0);
        // The list is stored after refreshData and before the notify below, so the rebind reads
        // the new list.
        this.items = items;
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows, so this returns 0 before setData is first called.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes items directly and must be below getDataCount.
        PiBiDetailBean detailBean = items.get(position);
        PiBiDetailHolder detailHolder = (PiBiDetailHolder) holder;
        detailHolder.titleText.setText(detailBean.getProject_name());
        detailHolder.timeText.setText(detailBean.getCreate_time());
        // TextUtils.equals accepts null, so a null operator lands in the else branch and the text
        // starts with "null ". For example, "+" and 50 give "+ 50" in color_fd578f, while "-" and
        // 50 give "- 50" in color_72708f.
        if (TextUtils.equals(detailBean.getOperator(), "+")) {
            detailHolder.numText.setText(detailBean.getOperator() + " " + detailBean.getP_money());
            detailHolder.numText.setTextColor(context.getResources().getColor(R.color.color_fd578f));
        } else {
            detailHolder.numText.setText(detailBean.getOperator() + " " + detailBean.getP_money());
            detailHolder.numText.setTextColor(context.getResources().getColor(R.color.color_72708f));
        }
        // The whole row forwards the bean, not the position.
        ClickUtils.bindClick(detailHolder.rowLayout, listener, detailBean);
    }

    protected static class PiBiDetailHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView numText;
        TextView timeText;
        RelativeLayout rowLayout;

        public PiBiDetailHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_tv);
            numText = itemView.findViewById(R.id.num_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            rowLayout = itemView.findViewById(R.id.pi_bi_rl);
        }
    }
}
