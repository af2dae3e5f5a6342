/*
 * Shows blocked users in a RecyclerView on top of BaseRecyclerAdapter, with lists supplied through
 * setBlocks. Each row shows the nickname, a round head image and a formatted date. A check icon is
 * picked from the bean's isSel flag. Tapping a row reports its position, not the bean, to the
 * ViewCallback, so the host keeps its own list in step with the one given to setBlocks.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.Block;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;

import java.util.List;

public class BlockAdapter extends BaseRecyclerAdapter<Block> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Block> blocks;
    private ViewCallback listener;

    public BlockAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Unlike the other list setters, this always notifies, whatever isLoadMore says; isLoadMore is ignored.
     */
    public void setBlocks(List<Block> blocks, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.setData (blocks, hasHeader, noMore, 0);
        this.blocks = blocks;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new BlockAdapter.BlockHolder(inflater.inflate(R.layout.item_block, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list and an empty list both count as zero rows.
        if (blocks != null && blocks.size() > 0) {
            return blocks.size();
        }
        return 0;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final Block bean = blocks.get(position);
        BlockHolder blockHolder = (BlockHolder)holder;

        blockHolder.nicknameView.setText(bean.getNickName());
        GlideImageLoader.getInstance().loadCircleImage(blockHolder.headView, bean.getHeadimg(), R.mipmap.headimg);
        // Fills the block_date string resource with the bean's date as its only format argument.
        blockHolder.dateView.setText(AppUtils.formatString(R.string.block_date, new Object[]{bean.getDate()}));
        // The icon follows isSel only when the row is rebound. Changing the flag alone does not
        // redraw it.
        if (bean.isSel()) {
            blockHolder.selectView.setImageResource(R.mipmap.vip_choose);
        } else {
            blockHolder.selectView.setImageResource(R.mipmap.vip_no_choose);
        }


        // The click payload is the position as a boxed Integer, so tapping the third row passes 2.
        ClickUtils.bindClick(blockHolder.itemRow, listener, position);
    }


    /**
     * Caches the views of one inflated item_block layout for reuse across binds.
     */
    protected static class BlockHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRow;
        ImageView headView, selectView;
        TextView nicknameView, dateView;

        public BlockHolder (View itemView) {
            super(itemView);
            this.itemRow = itemView.findViewById(R.id.item_block_rl);
            this.headView = itemView.findViewById(R.id.item_block_headimg);
            this.nicknameView = itemView.findViewById(R.id.item_block_nickname);
            this.dateView = itemView.findViewById(R.id.item_block_date);
            this.selectView = itemView.findViewById(R.id.item_block_sel);
        }
    }
}
