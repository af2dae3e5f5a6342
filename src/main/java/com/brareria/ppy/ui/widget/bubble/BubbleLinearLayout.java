package com.brareria.ppy.ui.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brareria.ppy.R;
import com.brareria.ppy.util.SystemUtils;

/**
 * LinearLayout drawn as a speech bubble: a rounded box with a small arrow on its top edge. The
 * arrow is placed with setArrowPosition and keeps its distance from the right edge when the
 * bubble is resized. Room for the arrow is added to the top padding.
 */
public class BubbleLinearLayout extends LinearLayout {

    private final int arrowWidth = SystemUtils.dpToPx(14);
    private final int arrowHeight = SystemUtils.dpToPx(8);
    private final int radius = SystemUtils.dpToPx(8);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int arrowFromRight = -1;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless willNotDraw is cleared, and the bubble is drawn there.
        setWillNotDraw(false);
        paint.setColor(getResources().getColor(R.color.color_28243e));
        // Children start below the arrow, which occupies the top arrowHeight pixels.
        setPadding(getPaddingLeft(), getPaddingTop() + arrowHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * x is the arrow's centre measured from the left of a bubble width px wide; height is the
     * bubble's height at that time (the box is redrawn to the current size).
     */
    public void setArrowPosition(int x, int width, int height) {
        // Only the distance from the right edge is kept, so the arrow follows the right edge when
        // the width changes. The path uses the view's current size.
        arrowFromRight = width - x;
        buildPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }

    private void buildPath(int w, int h) {
        path.reset();
        // Nothing is drawn until a position is set and the view is taller than the arrow.
        if (arrowFromRight < 0 || w == 0 || h <= arrowHeight) {
            return;
        }
        path.addRoundRect(new RectF(0, arrowHeight, w, h), radius, radius, Path.Direction.CW);
        // The arrow centre is clamped to the straight part of the top edge, clear of the corners.
        // For example, with radius 24 px and arrowWidth 42 px on a 300 px bubble, x stays within
        // 45..255.
        float x = Math.max(radius + arrowWidth / 2f, Math.min(w - arrowFromRight, w - radius - arrowWidth / 2f));
        Path arrow = new Path();
        // The arrow base sits one pixel inside the box so no seam shows between them.
        arrow.moveTo(x - arrowWidth / 2f, arrowHeight + 1);
        arrow.lineTo(x, 0);
        arrow.lineTo(x + arrowWidth / 2f, arrowHeight + 1);
        arrow.close();
        path.addPath(arrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble is drawn before the children so it lies behind them.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
