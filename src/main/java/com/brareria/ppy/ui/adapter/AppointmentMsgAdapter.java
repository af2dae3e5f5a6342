/*
 * Shows address-style message rows in a RecyclerView on top of BaseRecyclerAdapter, with lists
 * supplied through setMessages. The readOnly flag, fixed at construction, switches between two row
 * modes. Read-only rows hide the edit view and show plain content. Editable rows enable swiping on
 * the row and mark default entries with a DefaultIconSpan. In both modes the delete view, row and
 * edit view report clicks to one ViewCallback with the bean.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.ui.widget.DefaultIconSpan;
import com.brareria.ppy.ui.widget.SwipeMenuLayout;
import com.brareria.ppy.util.ClickUtils;

import java.util.List;

public class AppointmentMsgAdapter extends BaseRecyclerAdapter<AppointmentMsgBean> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<AppointmentMsgBean> appointmentMsgs;
    private ViewCallback listener;
    /**
     * When true, rows hide the edit view, never show the default label and skip swipe setup.
     */
    boolean readOnly = false; // 只读


    public AppointmentMsgAdapter(Context context,ViewCallback listener,boolean readOnly) {
        super(context);
        this.context = context;
        this.readOnly = readOnly;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setMessages(List<AppointmentMsgBean> appointmentMsgs, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.setData (appointmentMsgs, hasHeader, noMore, 0);
        this.appointmentMsgs = appointmentMsgs;
        if (!isLoadMore) notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent){
        // In editable mode the root of this layout is cast to SwipeMenuLayout, so the root must be
        // that class or binding throws ClassCastException.
        return  new AppointmentMsgHolder(inflater.inflate(R.layout.item_msg_address, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list and an empty list both count as zero rows.
        if (appointmentMsgs != null && appointmentMsgs.size() > 0) {
            return appointmentMsgs.size();
        }
        return 0;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final AppointmentMsgBean bean = appointmentMsgs.get(position);
        AppointmentMsgHolder appointmentHolder = (AppointmentMsgHolder)holder;
        if (readOnly) {
            appointmentHolder.editView.setVisibility(View.GONE);
            appointmentHolder.contentView.setText(bean.getContent());
        } else {
            ((SwipeMenuLayout) appointmentHolder.itemView).setExclusive(false).setSwipeEnabled(true);
            // Zero means not default, so the content is shown without a label.
            if (bean.getIsDefault() == 0) {
                appointmentHolder.contentView.setText(bean.getContent());
            } else {
                String text = bean.getContent()+" 默认";
                Spannable spannable = new SpannableString(text);
                // The span covers the last two characters, the added label. For content "XY" the
                // text is "XY 默认", length 5, and the span is 3 to 5.
                int start = spannable.length();
                spannable.setSpan(new DefaultIconSpan(context, R.mipmap.default_icon), start-2, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                appointmentHolder.contentView.setText(spannable);
            }
        }


        // These bindings run in both modes. In read-only mode the edit view is GONE, so it cannot
        // receive taps.
        ClickUtils.bindClick(appointmentHolder.deleteView, listener, bean);
        ClickUtils.bindClick(appointmentHolder.row, listener, bean);
        ClickUtils.bindClick(appointmentHolder.editView, listener, bean);
    }


    protected static class AppointmentMsgHolder extends RecyclerView.ViewHolder {
        TextView contentView, deleteView, editView;
        RelativeLayout row;
        public AppointmentMsgHolder (View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.content_tv);
            this.editView = itemView.findViewById(R.id.edit_tv);
            this.deleteView =  itemView.findViewById(R.id.tv_delete);
            this.row = itemView.findViewById(R.id.rl);
        }
    }

}
