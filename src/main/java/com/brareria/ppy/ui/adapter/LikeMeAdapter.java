/*
 * Binds the paged list of users who liked the current user: avatar, nickname, an age badge
 * coloured by sex, the creation time, and a like icon that changes when the like is mutual.
 * Paging, header and footer handling live in BaseRecyclerAdapter. This class supplies only data
 * rows, through onCreateViewHolder, getDataItemCount and onBindDataViewHolder. setData gives the
 * base class and the local list the same data, and until it runs the data row count is zero.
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
import com.brareria.ppy.bean.LikeMeBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;

import java.util.List;

/**
 * 喜欢我的adapter
 */

public class LikeMeAdapter extends BaseRecyclerAdapter<LikeMeBean> {
    /**
     * Holds the same list passed to setPagedData. The bind and count methods read this field, not
     * the base class.
     */
    private List<LikeMeBean> items;
    private ViewCallback listener;

    private final Context context;
    private final LayoutInflater inflater;

    public LikeMeAdapter(final Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * isLoadMore == true skips notifyDataSetChanged. The base class gets the list
     * first, and the local copy read by the bind and count methods is then replaced.
     */
    public void setData(List<LikeMeBean> likeMeBeanList, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.setPagedData(likeMeBeanList, hasHeader, noMore, 0);
        this.items = likeMeBeanList;
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LikeMeViewHolder(inflater.inflate(R.layout.item_like_me, parent, false));
    }

    @Override
    public int getDataItemCount() {
        if (this.items != null && this.items.size() > 0) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // position indexes items directly.
        LikeMeBean info = items.get(position);
        LikeMeViewHolder likeMeViewHolder = (LikeMeViewHolder) holder;
        GlideImageLoader.getInstance().loadCircleImage(likeMeViewHolder.headImage, info.getHead_img(), R.mipmap.headimg);
        likeMeViewHolder.nameText.setText(info.getNickname());
        // The age is concatenated with an empty string so setText gets a String. An int would be
        // read by TextView as a resource id.
        likeMeViewHolder.sexText.setText(info.getAge() + "");
        // Only sex 1 gets the cyan gradient and the male icon. Every other value, including 0,
        // falls to the pink gradient and the female icon.
        if (info.getSex() == 1) {
            GradientUtils.applyGradient(likeMeViewHolder.sexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            likeMeViewHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
        } else {
            GradientUtils.applyGradient(likeMeViewHolder.sexText, 0, 0, 23, 0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            likeMeViewHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
        }
        // The hint is shown on every row, and nothing here hides it.
        likeMeViewHolder.likeHint.setVisibility(View.VISIBLE);
        // Only a value of 1 counts as mutual. For such a row the fixed text saying you liked them
        // too is appended to the time, and the both-like icon is shown.
        if (info.getIs_mutual_love()==1){
            likeMeViewHolder.timeText.setText(info.getCreate_time()+" 你喜欢了TA");
            likeMeViewHolder.likeStatus.setImageResource(R.mipmap.both_like);
        }else {
            likeMeViewHolder.likeStatus.setImageResource(R.mipmap.like_me);
            likeMeViewHolder.timeText.setText(info.getCreate_time());
        }
        // Taps on the layout and the avatar send the whole bean, while the like icon sends only
        // the position. The callback can therefore tell them apart by payload type.
        ClickUtils.bindClick(likeMeViewHolder.likeLayout, listener, info);
        ClickUtils.bindClick(likeMeViewHolder.likeStatus, listener, position);
        ClickUtils.bindClick(likeMeViewHolder.headImage, listener, info);

    }


    protected static class LikeMeViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView sexText;          //性别
        TextView timeText;          //时间
        TextView nameText;              //用户名
        TextView likeHint;              //喜欢提示
        ImageView likeStatus;
        RelativeLayout likeLayout;

        public LikeMeViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.name_tv);
            headImage = view.findViewById(R.id.head_iv);
            timeText = view.findViewById(R.id.time_tv);
            likeHint=view.findViewById(R.id.like_hint);
            likeStatus = view.findViewById(R.id.like_status);
            likeLayout = view.findViewById(R.id.like_me_rl);
            sexText = view.findViewById(R.id.sex_tv);
        }
    }
}
