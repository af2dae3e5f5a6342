/*
 * Both measuring and drawing are overridden: getSize reports the text's own metrics and the
 * drawable's width, and draw shifts the drawable so its centre meets the centre of the text.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Icon in a line of text (the "default" badge), centred on the text instead of sitting on the
 * baseline; the line keeps the text's height.
 */
public class DefaultIconSpan extends ImageSpan {

    public DefaultIconSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copying the paint's metrics keeps a tall icon from raising the line height.
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            fm.ascent = textFm.ascent;
            fm.descent = textFm.descent;
            fm.top = textFm.top;
            fm.bottom = textFm.bottom;
        }
        return getDrawable().getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: ascent -30 and descent 10 put the text centre 10px above baseline y, so a
        // 20px-tall icon starts at y - 20.
        int transY = y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
