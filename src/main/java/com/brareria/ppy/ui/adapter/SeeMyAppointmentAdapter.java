/*
 * Lists the users who browsed an appointment, one BrowseBean per row. setData passes the list to
 * refreshData and keeps the reference that getDataCount and bindItemHolder read. Each row shows
 * the avatar, name, an age badge styled by sex and the raw creation time. Taps on the row and on
 * the avatar both send the bean to the ViewCallback.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.SeeMyAppointmentBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;

import java.util.List;

/**
 * Rows are the nested BrowseBean entries, not SeeMyAppointmentBean objects.
 */
public class SeeMyAppointmentAdapter extends BaseRecyclerAdapter<SeeMyAppointmentBean.BrowseBean> {

    private final Context context;
    private final LayoutInflater inflater;
    private ViewCallback listener;
    private List<SeeMyAppointmentBean.BrowseBean> items;

    public SeeMyAppointmentAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * With isLoadMore set to true this method does not notify; the caller must refresh.
     */
    public void setData(List<SeeMyAppointmentBean.BrowseBean> items, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.refreshData(items, hasHeader, noMore, 0);
        // The list is stored before the notify below, so the rebind reads the new items.
        this.items = items;
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new SeeMyAppointmentHolder(inflater.inflate(R.layout.item_see_my_appointment, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows, so this returns 0 before setData is called.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes items directly and must be below getDataCount.
        SeeMyAppointmentBean.BrowseBean browseBean = items.get(position);
        SeeMyAppointmentHolder browseHolder = (SeeMyAppointmentHolder) holder;
        GlideImageLoader.getInstance().loadCircleImage(browseHolder.headView, browseBean.getHead_img(), R.mipmap.headimg);
        browseHolder.nameText.setText(browseBean.getNickname());
        // Appending "" selects the text overload of setText rather than the resource-id one an int
        // would pick.
        browseHolder.sexText.setText(browseBean.getAge() + "");
        // Only a sex value of 1 selects the man icon and gradient, and every other value gets the
        // woman styling. Both branches set the badge, so a recycled row shows the current user.
        if (browseBean.getSex() == 1) {
            GradientUtils.applyGradient(browseHolder.sexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            browseHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
        } else {
            GradientUtils.applyGradient(browseHolder.sexText, 0, 0, 23, 0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            browseHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
        }
        // Unlike the viewer list, the time is shown as stored, with no prefix or count.
        browseHolder.timeText.setText(browseBean.getCreate_time());
        // The row and the avatar forward the same bean, so the callback must use the tapped view
        // to tell them apart.
        ClickUtils.bindClick(browseHolder.seeMeLayout, listener, browseBean);
        ClickUtils.bindClick(browseHolder.headView, listener, browseBean);
    }

    protected static class SeeMyAppointmentHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView headView;
        TextView timeText;
        RelativeLayout seeMeLayout;
        TextView sexText;

        public SeeMyAppointmentHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            headView = itemView.findViewById(R.id.head_iv);
            timeText = itemView.findViewById(R.id.time_tv);
            seeMeLayout = itemView.findViewById(R.id.see_me_rl);
            sexText = itemView.findViewById(R.id.sex_tv);
        }
    }
}
