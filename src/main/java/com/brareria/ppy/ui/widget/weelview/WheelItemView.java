/*
 * Builds one wheel row in code: a frame holding a horizontal, centered LinearLayout with an
 * optional icon followed by a single-line text label. Every constructor creates the children once
 * through initViews, and setText and setImage only update them afterwards.
 */
package com.brareria.ppy.ui.widget.weelview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WheelItemView extends FrameLayout {
    private TextView textView;
    private ImageView imageView;

    public WheelItemView(Context context) {
        super(context);
        initViews();
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WheelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        // The row height comes from WheelUtils.dp2px for 45f and the width matches the parent. The
        // padding of 20 on every side and the icon margin below are raw pixel values.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, WheelUtils.dp2px(getContext(), 45f));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(20, 20, 20, 20);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout, layoutParams);

        imageView = new ImageView(getContext());
        imageView.setTag(100);
        // The icon stays GONE, taking no space, until setImage is called; nothing in this class
        // hides it again after that.
        imageView.setVisibility(GONE);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.rightMargin = 20;
        linearLayout.addView(imageView, layoutParams1);

        textView = new TextView(getContext());
        textView.setTag(101);
        // Long labels are cut to one line with an ellipsis at the end.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();   
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.addView(textView, layoutParams2);
    }

    public void setText(CharSequence str) {
        textView.setText(str);
    }

    public void setImage(int img) {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(img);
    }
}
