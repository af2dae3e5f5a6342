package com.brareria.ppy.ui.widget.seekbar;

/**
 * Reports a RangeSeekBar's range: while it changes (isFromUser false when set by setValue), when
 * a drag ends, and when a drag starts (nonDragging false) or stops (nonDragging true).
 */
public interface OnRangeChangedListener {

    /**
     * isFromUser is false only for changes made through setValue.
     */
    void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser);

    void onRangeSettled(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser);

    /**
     * nonDragging is false when a drag starts and true when it ends.
     */
    void onDragStateChanged(RangeSeekBar rangeSeekBar, boolean nonDragging);
}
