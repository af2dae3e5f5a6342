/*
 * Lists profile viewers, one SeeMeBean per row. setData passes the list to refreshData and keeps
 * the reference that getDataCount and bindItemHolder read. Each row shows the avatar, name, an age
 * badge styled by sex, the latest view time and a view count. Taps on the row and on the avatar
 * both send the bean to the ViewCallback.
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
import com.brareria.ppy.bean.SeeMeBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;

import java.util.List;

public class SeeMeAdapter extends BaseRecyclerAdapter<SeeMeBean> {

    private final Context context;
    private final LayoutInflater inflater;
    private ViewCallback listener;
    private List<SeeMeBean> items;

    public SeeMeAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * When isLoadMore is true no notify is sent here; the caller must refresh the view.
     */
    public void setData(List<SeeMeBean> items, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.refreshData(items, hasHeader, noMore, 0);
        // The list is stored before the notify below, so the rebind reads the new items.
        this.items = items;
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new SeeMeHolder(inflater.inflate(R.layout.item_see_me, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes items directly and must be below getDataCount.
        SeeMeBean seeMeBean = items.get(position);
        SeeMeHolder seeMeHolder = (SeeMeHolder) holder;
        GlideImageLoader.getInstance().loadCircleImage(seeMeHolder.headView, seeMeBean.getHead_img(), R.mipmap.headimg);
        seeMeHolder.nameText.setText(seeMeBean.getNickname());
        // Appending "" gives the text overload of setText; an int argument would be taken as a
        // resource id.
        seeMeHolder.sexText.setText(seeMeBean.getAge() + "");
        // Only a sex value of 1 gets the man icon and gradient, and any other value gets the woman
        // styling. Both branches reset the badge, so recycled rows do not keep old styling.
        if (seeMeBean.getSex() == 1) {
            GradientUtils.applyGradient(seeMeHolder.sexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            seeMeHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
        } else {
            GradientUtils.applyGradient(seeMeHolder.sexText, 0, 0, 23, 0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            seeMeHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
        }
        // The time is prefixed with "最近查看 " ("recently viewed"). The count below gets the suffix
        // "次" ("times"), so 3 shows as "3次".
        seeMeHolder.timeText.setText("最近查看 " + seeMeBean.getCreate_time());
        seeMeHolder.seeCountText.setText(seeMeBean.getLook_number() + "次");
        // The row and the avatar send the same bean, so the callback can only tell them apart by
        // which view was tapped.
        ClickUtils.bindClick(seeMeHolder.seeMeLayout, listener, seeMeBean);
        ClickUtils.bindClick(seeMeHolder.headView, listener, seeMeBean);
    }

    protected static class SeeMeHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView headView;
        TextView timeText;
        TextView seeCountText;
        RelativeLayout seeMeLayout;
        TextView sexText;

        public SeeMeHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            headView = itemView.findViewById(R.id.head_iv);
            timeText = itemView.findViewById(R.id.time_tv);
            seeCountText = itemView.findViewById(R.id.see_num);
            seeMeLayout = itemView.findViewById(R.id.see_me_rl);
            sexText = itemView.findViewById(R.id.sex_tv);
        }
    }
}
