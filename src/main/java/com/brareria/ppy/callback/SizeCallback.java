package com.brareria.ppy.callback;

/**
 * 测量宽高回调
 */
public interface SizeCallback {
    /**
     * Height comes before width in this callback.
     */
    void onSizeChanged(int height, int width);
}
