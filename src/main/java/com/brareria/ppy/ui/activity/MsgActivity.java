/*
 * Shows received and sent private messages as two pager pages under one title bar, with two tab
 * labels above them. initViews builds the adapter over MsgListFragment and SendMsgFragment and
 * selects the first page. bindListeners needs those views already assigned and wires up the tabs,
 * the back icon and a page listener. Taps and swipes both end in updateTabStyle, so the
 * highlighted label follows the visible page.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.appointment.MsgListFragment;
import com.brareria.ppy.ui.appointment.SendMsgFragment;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity {

    ViewPager viewPager;
    TextView receiveMsgTab, sendMsgTab;
    PublicTitle titleBar;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * One title per fragment; getPageTitle and onPageSelected index it by position, so it has to
     * grow along with the fragments list.
     */
    String[] tabTitles = new String[2];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarTextDark(this, false);
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(receiveMsgTab, this);
        ClickUtils.bindClick(sendMsgTab, this);
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        // Swiping changes the title and restyles the tabs, as a tap does.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitle(tabTitles[position]);
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tabTitles[0] = "收到的私信";
        tabTitles[1] = "发出的私信";
        viewPager = findViewById(R.id.vp);
        receiveMsgTab = findViewById(R.id.receive_msg);
        sendMsgTab = findViewById(R.id.send_msg);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("私信");
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        fragments.add(new MsgListFragment());
        fragments.add(new SendMsgFragment());
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is already current, so no page-selected event fires here and the tab style has to
        // be set directly.
        viewPager.setCurrentItem(0, false);
        updateTabStyle(0);
    }

    @Override
    public void onViewClick(View v, Object eventData) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.receive_msg) {
            // Changing the page also fires onPageSelected, which restyles the tabs; the direct
            // call covers a tap on the tab whose page is already shown.
            viewPager.setCurrentItem(0);
            updateTabStyle(0);
        } else if (id == R.id.send_msg) {
            viewPager.setCurrentItem(1);
            updateTabStyle(1);
        }
    }

    /**
     * Highlights the tab for the given page: that tab gets color_fd578f text over a color_282641
     * background, and the other gets color_706f7f text over color_00000000. Indices other than 0
     * and 1 leave both tabs unchanged.
     */
    private void updateTabStyle(int index) {
        if (index == 0) {
            receiveMsgTab.setTextColor(getResources().getColor(R.color.color_fd578f));
            GradientUtils.applyBorder(receiveMsgTab, 0.0F, 0, 50, R.color.color_282641);
            sendMsgTab.setTextColor(getResources().getColor(R.color.color_706f7f));
            GradientUtils.applyBorder(sendMsgTab, 0.0F, 0, 50, R.color.color_00000000);
        } else if (index == 1) {
            receiveMsgTab.setTextColor(getResources().getColor(R.color.color_706f7f));
            GradientUtils.applyBorder(receiveMsgTab, 0.0F, 0, 50, R.color.color_00000000);
            sendMsgTab.setTextColor(getResources().getColor(R.color.color_fd578f));
            GradientUtils.applyBorder(sendMsgTab, 0.0F, 0, 50, R.color.color_282641);
        }
    }
}
