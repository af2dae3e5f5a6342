/*
 * Title bar holding three TextViews for the left, centre and right slots, looked up from the
 * inflated layout in onFinishInflate. The setters fill a slot's text and optional icon and make
 * the slot visible; the getters hand out the views for anything else.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.util.AppUtils;

/**
 * description ：通用标题栏，左、中、右三个文本
 */
public class PublicTitle extends FrameLayout {

    TextView leftIv;
    TextView titleTv;
    TextView rightTv;

    public PublicTitle(@NonNull Context context) {
        super(context);
    }

    public PublicTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublicTitle(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIv = findViewById(R.id.public_title_left);
        titleTv = findViewById(R.id.public_title_title);
        rightTv = findViewById(R.id.public_title_right);
    }

    /**
     * Both are drawable resource ids placed before and after the left text; 0 leaves that side
     * empty.
     */
    public void setLeftDrawables(int left, int right) {
        leftIv.setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
    }

    public void setTitleTv(String text) {
        titleTv.setText(text);
    }

    public void setRightText(int icon, String text) {
        // With icon 0, the current drawables are kept rather than cleared.
        if (icon != 0)
            rightTv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
    }

    public void setLeftText(int icon, String text) {
        if (icon != 0)
            leftIv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        leftIv.setText(text);
        leftIv.setVisibility(VISIBLE);
    }

    public void setRightTvColor(int colorId) {
        // colorId is a color resource id resolved through AppUtils, not an ARGB value.
        rightTv.setTextColor(AppUtils.getColor(colorId));
    }

    public void setDefaultBackground() {
        this.setBackgroundColor(AppUtils.getColor(R.color.color_ffffff));
    }

    /**
     * Overloads View.setBackground(Drawable); the int is a color resource id, as in
     * setDefaultBackground, so passing a raw colour value would be read as an id.
     */
    public void setBackground(int color) {
        this.setBackgroundColor(AppUtils.getColor(color));
    }

    public TextView getLeftIv() {
        return leftIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

}
