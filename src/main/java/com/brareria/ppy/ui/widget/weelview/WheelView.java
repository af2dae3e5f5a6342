/*
 * Forces its height to WHEEL_SIZE rows and gives the adapter WHEEL_SIZE / 2 blank rows at each
 * end, so the item in the middle slot is the one whose adapter position is at the top. Each scroll
 * event runs refreshRows, which works out currentPosition from the top row and restyles the
 * visible rows; when scrolling stops, settle lines a row edge up with the top. setWheelAdapter
 * must be called before setWheelData, which uses the adapter.
 */
package com.brareria.ppy.ui.widget.weelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Wheel list showing WHEEL_SIZE rows; the row in the middle is the choice. After a scroll it
 * settles on the nearest row. The choice is drawn in the style's selected colour and size, the
 * other rows in the plain ones.
 */
public class WheelView extends ListView {

    /**
     * None: no decoration, only the style's background colour (WheelItemDrawable).
     */
    public enum Skin {
        None
    }

    /**
     * Colours are ARGB ints and sizes sp; -1 keeps the default.
     */
    public static class WheelStyle {
        public int backgroundColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public float textSize = -1;
        public float selectedTextSize = -1;
        public boolean textBold;
    }

    private static final int WHEEL_SIZE = 5;

    private final int itemHeight;
    private WheelAdapter<Object> wheelAdapter;
    private Skin skin;
    private WheelStyle style = new WheelStyle();
    private int currentPosition;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // WheelItemView rows are 45dp high.
        itemHeight = WheelUtils.dp2px(context, 45);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(android.R.color.transparent);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshRows();
            }
        });
    }

    public void setWheelAdapter(WheelAdapter<Object> adapter) {
        wheelAdapter = adapter;
        // With WHEEL_SIZE 5 this is 2 blank rows at each end, so data item 0 reaches the middle
        // when the list is scrolled to its top.
        adapter.blankRows = WHEEL_SIZE / 2;
        setAdapter(adapter);
    }

    public void setWheelData(List<?> data) {
        wheelAdapter.setData(data);
        // currentPosition is reset for the new data and recomputed by refreshRows on the next
        // scroll.
        currentPosition = 0;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        applyBackground();
    }

    public void setStyle(WheelStyle style) {
        this.style = style;
        applyBackground();
        refreshRows();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at WHEEL_SIZE rows whatever the parent offers: 5 rows of 45dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The background drawable is built for one size, so it is rebuilt whenever the view is
        // resized.
        applyBackground();
    }

    private void applyBackground() {
        // Before layout the width is 0; the drawable is then made later in onSizeChanged.
        if (skin == Skin.None && getWidth() > 0) {
            setBackground(new WheelItemDrawable(getWidth(), getHeight(), style));
        }
    }

    /**
     * Scrolls the nearest row to the top slot, which puts the matching item in the middle.
     */
    private void settle() {
        View first = getChildAt(0);
        if (first == null || first.getTop() == 0) {
            return;
        }
        int top = first.getTop();
        // With 100 px rows, a top of -60 is past half, so it scrolls 40 px on and the next row
        // reaches the top; a top of -30 scrolls back 30 px.
        smoothScrollBy(-top > first.getHeight() / 2 ? first.getHeight() + top : top, 100);
    }

    private void refreshRows() {
        View first = getChildAt(0);
        if (first == null || wheelAdapter == null) {
            return;
        }
        // Counts the top row as passed once more than half of it is off screen, the same rule
        // settle uses; with the blank rows the item index equals this adapter position.
        int position = getFirstVisiblePosition() + (-first.getTop() > first.getHeight() / 2 ? 1 : 0);
        // Clamped so an empty list gives 0 and a blank row is never the choice.
        currentPosition = Math.max(0, Math.min(position, wheelAdapter.getDataCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            // Each row's TextView is found by the Integer tag 101.
            TextView text = getChildAt(i).findViewWithTag(101);
            // Adapter position minus the blank rows is the data index, so only the row holding
            // item currentPosition is styled as chosen.
            boolean selected = getFirstVisiblePosition() + i - wheelAdapter.blankRows == currentPosition;
            int color = selected ? style.selectedTextColor : style.textColor;
            float size = selected ? style.selectedTextSize : style.textSize;
            // A style value of -1 falls back to black and 18sp for the choice, grey and 14sp for
            // other rows.
            text.setTextColor(color != -1 ? color : selected ? Color.BLACK : Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size != -1 ? size : selected ? 18 : 14);
            text.setTypeface(selected && style.textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
