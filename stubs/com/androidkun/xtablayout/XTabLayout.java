/*
 * Stand-in for com.androidkun.xtablayout.XTabLayout: tabs for a ViewPager. The design library's
 * TabLayout does all the app uses (setupWithViewPager and the tab* layout attributes).
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
