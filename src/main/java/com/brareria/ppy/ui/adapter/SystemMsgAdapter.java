/*
 * Lists AppointmentMsgBean messages in one of two modes, fixed by contentOnly at construction.
 * setData passes the list to refreshData and keeps the reference that getDataCount and
 * bindItemHolder read. In contentOnly mode each row hides its edit action and shows plain text.
 * Otherwise a message flagged as default gets an icon drawn over a label appended to its content.
 * The row and the edit action both send the bean to the ViewCallback.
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
import com.brareria.ppy.util.ClickUtils;

import java.util.List;

public class SystemMsgAdapter extends BaseRecyclerAdapter<AppointmentMsgBean> {

    private final Context context;
    private ViewCallback listener;
    private final LayoutInflater inflater;
    private List<AppointmentMsgBean> messages;
    /**
     * When true, every row hides the edit action and shows only the plain content.
     */
    boolean contentOnly;

    public SystemMsgAdapter(Context context, ViewCallback listener, boolean contentOnly) {
        super(context);
        this.context = context;
        this.contentOnly = contentOnly;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * When isLoadMore is true the view is not notified from here.
     */
    public void setData(List<AppointmentMsgBean> messages, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.refreshData(messages, hasHeader, noMore, 0);
        // The list is stored before the notify below, so the rebind reads the new messages.
        this.messages = messages;
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new SystemMsgHolder(inflater.inflate(R.layout.item_system_msg, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return messages != null && messages.size() > 0 ? messages.size() : 0;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes messages directly and must be below getDataCount.
        AppointmentMsgBean bean = messages.get(position);
        final SystemMsgHolder msgHolder = (SystemMsgHolder) holder;
        if (contentOnly) {
            msgHolder.editText.setVisibility(View.GONE);
            msgHolder.contentText.setText(bean.getContent());
        } else {
            // An isDefault of 0 shows the content as is, and any other value takes the labelled
            // branch.
            if (bean.getIsDefault() == 0) {
                msgHolder.contentText.setText(bean.getContent());
            } else {
                // For example, content "abc" becomes "abc 默认" with length 6, so the span below
                // covers indices 4 to 6. That leaves the space as a gap before the icon.
                String message = bean.getContent() + " 默认";
                Spannable spannable = new SpannableString(message);
                int len = spannable.length();
                // replace the trailing two-character label with the default icon
                spannable.setSpan(new DefaultIconSpan(context, R.mipmap.default_icon), len - 2, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgHolder.contentText.setText(spannable);
            }
        }
        // Both views send the bean. In contentOnly mode the edit view is GONE, and a GONE view
        // receives no taps.
        ClickUtils.bindClick(msgHolder.rowLayout, listener, bean);
        ClickUtils.bindClick(msgHolder.editText, listener, bean);
    }

    protected static class SystemMsgHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView editText;
        RelativeLayout rowLayout;

        public SystemMsgHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content_tv);
            editText = itemView.findViewById(R.id.edit_tv);
            rowLayout = itemView.findViewById(R.id.rl);
        }
    }
}
