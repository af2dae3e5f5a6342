package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a plain line of the given size and colour after every item: orientation 0 puts a line
 * under each row of a vertical list, 1 a line right of each item of a horizontal list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        // Size is in px and serves as both the reserved offset and the line thickness.
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            // The offset reserves the space the line is drawn into, below or to the right of each
            // item, so lines never cover items.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                int top = child.getBottom();
                // The line spans the parent's padded width, not the child's.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
