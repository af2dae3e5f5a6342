/*
 * Keeps the two values in left and right with MIN <= left <= right <= MAX at all times, and maps
 * them to x positions on a track inset by one thumb radius at each side. ACTION_DOWN picks a thumb
 * and moveThumb moves it on every event until up or cancel, so the listener hears the drag start,
 * each change, then the settled range and the drag stop. setValue clamps the same way but reports
 * isFromUser false. Height is the indicator text plus a gap plus the thumb.
 */
package com.brareria.ppy.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.util.SystemUtils;

import java.text.DecimalFormat;

/**
 * Bar with two thumbs choosing a range between MIN and MAX (the age filter's 18 to 60). Each
 * thumb shows its value above it, formatted by setIndicatorTextDecimalFormat. Dragging the
 * nearer thumb moves it; the thumbs cannot pass each other.
 */
public class RangeSeekBar extends View {

    private static final float MIN = 18;
    private static final float MAX = 60;

    private float left = MIN;
    private float right = MAX;
    private final int thumbRadius = SystemUtils.dpToPx(11);
    private final int trackHeight = SystemUtils.dpToPx(3);
    private final int textGap = SystemUtils.dpToPx(6);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DecimalFormat format = new DecimalFormat("0");
    private OnRangeChangedListener listener;
    private int dragging; // 0 none, 1 left thumb, 2 right thumb

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(SystemUtils.spToPx(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.color_ffffff));
    }

    public void setValue(float min, float max) {
        left = Math.max(MIN, Math.min(min, MAX));
        // right is clamped against the new left, so setValue(50, 30) gives 50 to 50 rather than
        // crossing.
        right = Math.max(left, Math.min(max, MAX));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        format = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float textHeight() {
        return textPaint.descent() - textPaint.ascent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text row on top, then textGap, then the thumb's diameter; the track is centred in the
        // thumb and needs no height of its own.
        int height = (int) (getPaddingTop() + textHeight() + textGap + thumbRadius * 2 + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        // Insetting by thumbRadius keeps a thumb at MIN or MAX wholly inside the view.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        // Linear map: on a track from 11 to 311 px, 39 is halfway between 18 and 60 and lands at
        // 161.
        return trackStart() + (value - MIN) / (MAX - MIN) * (trackEnd() - trackStart());
    }

    private float valueAt(float x) {
        // Math.max(1f, ...) avoids dividing by zero or a negative width before layout; the
        // fraction is clamped to 0..1 so a finger past either end gives MIN or MAX.
        float fraction = (x - trackStart()) / Math.max(1f, trackEnd() - trackStart());
        return MIN + Math.max(0f, Math.min(fraction, 1f)) * (MAX - MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre line of track and thumbs, below the text row and gap as laid out in onMeasure.
        float cy = getPaddingTop() + textHeight() + textGap + thumbRadius;
        float leftX = xOf(left);
        float rightX = xOf(right);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_3a3952));
        // Draw order matters: the whole track, then the chosen span over it, then the thumbs on
        // top.
        canvas.drawRect(trackStart(), cy - trackHeight / 2f, trackEnd(), cy + trackHeight / 2f, paint);
        paint.setColor(getResources().getColor(R.color.color_ff1bc7));
        canvas.drawRect(leftX, cy - trackHeight / 2f, rightX, cy + trackHeight / 2f, paint);
        paint.setColor(getResources().getColor(R.color.color_ffffff));
        canvas.drawCircle(leftX, cy, thumbRadius, paint);
        canvas.drawCircle(rightX, cy, thumbRadius, paint);
        // Baseline sits the ascent's depth below the top padding, so the text's top touches the
        // padding.
        float baseline = getPaddingTop() - textPaint.ascent();
        // Values are floats, so the pattern decides the rounding: with the default "0", 24.6 shows
        // as 25.
        canvas.drawText(format.format(left), leftX, baseline, textPaint);
        canvas.drawText(format.format(right), rightX, baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOf(left));
                float toRight = Math.abs(x - xOf(right));
                // Thumbs on top of each other: the one on the side of the touch moves.
                dragging = toLeft < toRight || (toLeft == toRight && x < xOf(left)) ? 1 : 2;
                // Keeps the parent from taking the gesture as a scroll while a thumb is dragged;
                // released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onDragStateChanged(this, false);
                }
                // A tap on the track jumps the nearer thumb straight to the touch point.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag started here reports settling, and dragging is cleared first so
                // later moves do nothing.
                if (dragging != 0) {
                    dragging = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (listener != null) {
                        listener.onRangeSettled(this, left, right, true);
                        listener.onDragStateChanged(this, true);
                    }
                }
                return true;
        }
        // Other actions, such as a second pointer going down, get the default handling.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        float value = valueAt(x);
        if (dragging == 1) {
            // Clamping against the other thumb stops them crossing: the left thumb halts at right,
            // the right one at left.
            left = Math.min(value, right);
        } else if (dragging == 2) {
            right = Math.max(value, left);
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, true);
        }
    }
}
