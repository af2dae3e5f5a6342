/*
 * Binds the paged message list: sender avatar, nickname, an age badge coloured by sex, a read or
 * unread tag with a coloured outline, and the creation time. Header, footer and paging come from
 * BaseRecyclerAdapter. This class supplies only data rows and must receive its list through
 * setData, which feeds both the base class and the local copy. Taps on the row and on the avatar
 * both send the whole MsgBean to the callback.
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
import com.brareria.ppy.bean.MsgBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;

import java.util.List;

/**
 * 消息页面adapter
 */

public class MsgAdapter extends BaseRecyclerAdapter<MsgBean> {
    /**
     * Mirrors the list handed to setPagedData. The count and bind methods read only this field.
     */
    private List<MsgBean> items;
    private ViewCallback listener;

    private final Context context;
    private final LayoutInflater inflater;
    //页面分类type
    int type=0;

    public MsgAdapter(final Context context, ViewCallback listener,int type ) {
        super(context);
        this.context = context;
        this.type=type;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * isLoadMore == true suppresses the refresh, matching LikeMeAdapter.setData.
     */
    public void setData(List<MsgBean> items, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.setPagedData(items, hasHeader, noMore, 0);
        this.items = items;
        if (!isLoadMore) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MsgViewHolder(inflater.inflate(R.layout.item_msg, parent, false));
    }

    @Override
    public int getDataItemCount() {
        // The field is null before the first setData, so the data row count is zero.
        if (this.items != null && this.items.size() > 0) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MsgBean info = items.get(position);
        MsgViewHolder msgViewHolder = (MsgViewHolder) holder;
        GlideImageLoader.getInstance().loadCircleImage(msgViewHolder.headImage, info.getHead_img(), R.mipmap.headimg);
        msgViewHolder.nameText.setText(info.getNickname());
        // Converted to a String so TextView does not treat the int as a resource id.
        msgViewHolder.sexText.setText(info.getAge() + "");
        // Only sex 1 takes the cyan style and the male icon. Any other value gets the pink style
        // and the female icon.
        if (info.getSex() == 1) {
            GradientUtils.applyGradient(msgViewHolder.sexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            msgViewHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
        } else {
            GradientUtils.applyGradient(msgViewHolder.sexText, 0, 0, 23, 0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            msgViewHolder.sexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
        }
        //这里做已读未读的绑定 0未读 其他已读
        if (info.getIs_read() == 0) {
            msgViewHolder.readStatus.setText("未读");
            GradientUtils.applyStrokeBackground(msgViewHolder.readStatus, 0.0F, 0, 2, R.color.color_fd578f);
        } else {
            msgViewHolder.readStatus.setText("已读");
            GradientUtils.applyStrokeBackground(msgViewHolder.readStatus, 0.0F, 0, 2, R.color.color_4fcb9e);
        }
        msgViewHolder.timeText.setText(info.getCreate_time());

        // The row and the avatar carry the same payload, so the callback must use the view to tell
        // them apart.
        ClickUtils.bindClick(msgViewHolder.msgLayout, listener, info);
        ClickUtils.bindClick(msgViewHolder.headImage, listener, info);
    }


    protected static class MsgViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView sexText;           //性别
        TextView timeText;          //时间
        TextView nameText;          //用户名

        ImageView msgIcon;
        TextView readStatus;        //已读未读
        ImageView msgIconAlt;

        RelativeLayout msgLayout;

        public MsgViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.name_tv);
            headImage = view.findViewById(R.id.head_iv);
            timeText = view.findViewById(R.id.time_tv);
            msgIcon = view.findViewById(R.id.msg_iv);
            readStatus=view.findViewById(R.id.read_status);
            msgIconAlt=view.findViewById(R.id.msg_iv);
            msgLayout = view.findViewById(R.id.msg_rl);
            sexText = view.findViewById(R.id.sex_tv);
        }
    }
}
