/*
 * Draws a row of dots that marks the current page. Dot size and spacing are converted from dp to
 * px once, in the constructor. setPointCount builds the dots with the first one selected.
 * setSelectedPoint then swaps the look of two dots, and it may be called only after setPointCount,
 * which creates the list it reads.
 */
package com.brareria.ppy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brareria.ppy.R;
import com.brareria.ppy.util.SystemUtils;

import java.util.ArrayList;

public class PointIndicator extends LinearLayout {

    private Context context;

    private int pointSizeDp = 6;            // 大小 dp
    private int pointSpacingDp = 15;        // 间隔 dp
    private int pointSizePx;                // 大小 px
    private int pointSpacingPx;             // 间隔 px

    private ArrayList<View> points;

    public PointIndicator(Context context) {
        this(context, null);
    }

    public PointIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        pointSizePx = SystemUtils.dpToPx(pointSizeDp);
        pointSpacingPx = SystemUtils.dpToPx(pointSpacingDp);
    }

    /**
     * 设置小原点数量
     *
     * @param count
     */
    public void setPointCount(int count) {
        // The new list and removeAllViews keep the list and the child views in step, so calling
        // this again with another count rebuilds from scratch; a count of 0 leaves no dots.
        points = new ArrayList<>();
        // 先移除之前的小圆点
        removeAllViews();
        // 新增小圆点
        for (int i = 0; i < count; i++) {
            View view = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSizePx, pointSizePx);
            // Spacing goes on as a left margin on every dot but the first: three dots take 3 × 6 +
            // 2 × 15 = 48 dp.
            if (i != 0) {
                params.leftMargin = pointSpacingPx;
            }
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                view.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            points.add(view);
            addView(view);
        }
    }

    /**
     * 设置选中
     *
     * @param oldPosition
     * @param position
     */
    public void setSelectedPoint(int oldPosition, int position) {
        // 位置异常默认选中第一个
        if (oldPosition < 0 || position < 0 || position == oldPosition) {
            oldPosition = 0;
            position = 0;
        }
        View oldView = points.get(oldPosition);
        View selectedView = points.get(position);
        // The order matters: when both indexes are the same, the selected drawable is set last and
        // wins.
        oldView.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
        selectedView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
    }
}
