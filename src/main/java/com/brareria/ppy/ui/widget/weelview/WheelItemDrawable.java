/*
 * Paints a plain background rectangle of a fixed size for a wheel item, using the background color
 * from the given WheelView.WheelStyle, or white when that color is -1. The paint is set up once in
 * the constructor, so later changes to the style do not recolor it.
 */
package com.brareria.ppy.ui.widget.weelview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class WheelItemDrawable extends Drawable {
    protected int width;
    protected int height;
    protected WheelView.WheelStyle config;
    private Paint paint;

    public WheelItemDrawable(int width, int height, WheelView.WheelStyle config) {
        this.width = width;
        this.height = height;
        this.config = config;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(config.backgroundColor != -1 ? config.backgroundColor : Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
