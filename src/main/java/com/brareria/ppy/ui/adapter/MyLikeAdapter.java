/*
 * Shows the list of users the current user has liked, one MyLikeBean per row. setItems passes the
 * list to the base class through refreshData and keeps its own reference, which getDataCount and
 * bindItemHolder then read. The base adapter calls createItemHolder to inflate item_my_like rows
 * and bindItemHolder to fill them. Each row gets an avatar, a name, an age badge styled by sex,
 * the like time and a like-status icon, and three of its views forward taps to the shared
 * ViewCallback.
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
import com.brareria.ppy.bean.MyLikeBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;

import java.util.List;

public class MyLikeAdapter extends BaseRecyclerAdapter<MyLikeBean> {

    private final LayoutInflater inflater;
    private final Context context;
    private ViewCallback listener;
    /**
     * Holds the same list reference that was passed to refreshData, not a copy, so later edits to
     * the caller's list appear here once the view is notified.
     */
    private List<MyLikeBean> items;

    public MyLikeAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<MyLikeBean> items, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.refreshData(items, hasHeader, noMore, 0);
        // The list is stored before the notify below, so the rebind that the notify triggers reads
        // the new items.
        this.items = items;
        // When isLoadMore is true no notifyDataSetChanged is sent from here, so the caller must refresh
        // the view itself or the rows go stale.
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new MyLikeHolder(inflater.inflate(R.layout.item_my_like, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows, so getDataCount returns 0 instead of throwing when
        // setItems has not been called yet.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is used directly as the index into items, so it must be below getDataCount.
        MyLikeBean likeBean = items.get(position);
        MyLikeHolder myLikeHolder = (MyLikeHolder) holder;
        GlideImageLoader.getInstance().loadCircleImage(myLikeHolder.headView, likeBean.getHead_img(), R.mipmap.headimg);
        myLikeHolder.nameText.setText(likeBean.getNickname());
        // Appending "" makes a string of the age; if getAge returns an int, setText would
        // otherwise pick the overload that treats the number as a string resource id.
        myLikeHolder.sexText.setText(likeBean.getAge() + "");
        // Only a sex value of 1 selects the man icon and its gradient, and every other value falls
        // to the woman styling. Both branches set the gradient and the icon, so a recycled row
        // never keeps the previous user's badge.
        if (likeBean.getSex() == 1) {
            GradientUtils.applyGradient(myLikeHolder.sexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            myLikeHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
        } else {
            GradientUtils.applyGradient(myLikeHolder.sexText, 0, 0, 23, 0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            myLikeHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
        }
        // The like time is followed by a space and the fixed phrase "你喜欢了TA" ("you liked TA").
        String timeStr = likeBean.getCreate_time() + " " + "你喜欢了TA";
        myLikeHolder.timeText.setText(timeStr);
        // A mutual-like value of 1 shows the both_like icon and the hint. Any other value shows
        // me_like and hides the hint with GONE, so the hint takes no space.
        if (likeBean.getIs_mutual_love() == 1) {
            myLikeHolder.likeStatusView.setImageResource(R.mipmap.both_like);
            myLikeHolder.likeHintText.setVisibility(View.VISIBLE);
        } else {
            myLikeHolder.likeStatusView.setImageResource(R.mipmap.me_like);
            myLikeHolder.likeHintText.setVisibility(View.GONE);
        }
        // The row and the avatar pass the bean, but the status icon passes the int position, so
        // the ViewCallback must tell the payload types or the source views apart.
        ClickUtils.bindClick(myLikeHolder.myLikeLayout, listener, likeBean);
        ClickUtils.bindClick(myLikeHolder.likeStatusView, listener, position);
        ClickUtils.bindClick(myLikeHolder.headView, listener, likeBean);
    }

    /**
     * Looks up each child view once, when the row is created, so the frequent binds do not repeat
     * findViewById.
     */
    protected static class MyLikeHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView headView;
        TextView timeText;
        TextView likeHintText;
        ImageView likeStatusView;
        RelativeLayout myLikeLayout;
        TextView sexText;

        public MyLikeHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            headView = itemView.findViewById(R.id.head_iv);
            timeText = itemView.findViewById(R.id.time_tv);
            likeHintText = itemView.findViewById(R.id.like_hint);
            likeStatusView = itemView.findViewById(R.id.like_status);
            myLikeLayout = itemView.findViewById(R.id.my_like_rl);
            sexText = itemView.findViewById(R.id.sex_tv);
        }
    }
}
