/*
 * Shows address rows in a RecyclerView on top of BaseRecyclerAdapter. setAddresses hands each list
 * to the base class and also keeps its own reference. getDataCount and onBindItemHolder both read
 * that kept reference. When a bean's default flag is non-zero, a DefaultIconSpan is placed over a
 * label added after the address. The row and its edit view both report clicks to the shared
 * ViewCallback, with the bean as payload.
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
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.ui.widget.DefaultIconSpan;
import com.brareria.ppy.util.ClickUtils;

import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter<AddressBean> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Same list that is passed to the base class. onBindItemHolder indexes into it by position, so
     * it must be set before any row binds.
     */
    private List<AddressBean> addresses;
    private ViewCallback listener;

    public AddressAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the list and hands it to the base class with a total of 0. When isLoadMore is true no
     * refresh is sent here.
     */
    public void setAddresses(List<AddressBean> addresses, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.setData (addresses, hasHeader, noMore, 0);
        this.addresses = addresses;
        if (!isLoadMore) notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new AddressAdapter.AddressHolder(inflater.inflate(R.layout.item_system_msg, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list and an empty list both count as zero rows.
        if (addresses != null && addresses.size() > 0) {
            return addresses.size();
        }
        return 0;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final AddressBean bean = addresses.get(position);
        AddressHolder addressHolder = (AddressHolder)holder;
        // 默认地址，图标后置

        if (bean.getDefaultX() == 0) {
            addressHolder.contentView.setText(bean.getAddress());
        } else {
            String text = bean.getAddress()+" 默认";
            Spannable spannable = new SpannableString(text);
            // start is the full text length, so the span covers only the last two characters, the
            // added label. For address "AB" the text is "AB 默认", length 5; the span runs from 3 to
            // 5 and the space stays plain text.
            int start = spannable.length();
            spannable.setSpan(new DefaultIconSpan(context, R.mipmap.default_icon), start-2, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            addressHolder.contentView.setText(spannable);
        }

        // The whole row and the edit view get the same listener and bean. The callback tells them
        // apart by the View it receives.
        ClickUtils.bindClick(addressHolder.rowLayout, listener, bean);
        ClickUtils.bindClick(addressHolder.editView, listener, bean);

    }

    /**
     * Caches the content, edit and row views of one inflated item_system_msg layout, so a rebind
     * needs no further lookups.
     */
    protected static class AddressHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView editView;
        RelativeLayout rowLayout;

        public AddressHolder (View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.content_tv);
            this.editView = itemView.findViewById(R.id.edit_tv);
            this.rowLayout = itemView.findViewById(R.id.rl);
        }
    }
}
