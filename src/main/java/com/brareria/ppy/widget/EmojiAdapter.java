/*
 * Supplies a grid with one square ImageView per emoji in the list, plus one extra trailing cell
 * showing a delete icon. The count is therefore the list size plus one, and the click listener in
 * EmojiInputHelper treats that last position as delete.
 */
package com.brareria.ppy.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brareria.ppy.R;

import java.util.List;

/**
 * 表情适配器
 */
public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiUtil.Emoji> items;
    private int itemSize;

    public EmojiAdapter(Context context, List<EmojiUtil.Emoji> items, int itemSize) {
        super();
        this.context = context;
        this.items = items;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // The extra slot is the delete cell. With 20 emoji the count is 21, and position 20 shows
        // the delete icon.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getEmoji(i);
    }

    public EmojiUtil.Emoji getEmoji(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is built on every call and the recycled view passed in is ignored, so each
        // cell is always sized and padded afresh.
        ImageView imageView = new ImageView(context);
        // Padding is an eighth of the cell on each side, by integer division: an itemSize of 80
        // gives 10 px padding and leaves a 60 by 60 area for the image.
        imageView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        // i为最后一项时，显示删除图标
        if (i == getCount() - 1) {
            imageView.setImageResource(R.drawable.compose_emotion_delete);
        } else {
            imageView.setImageResource(items.get(i).getResId());
        }
        return imageView;
    }
}
