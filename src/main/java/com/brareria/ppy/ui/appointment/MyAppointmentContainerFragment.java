/*
 * Hosts two appointment lists, the user's published ones and the booked ones, in a ViewPager with
 * two tab labels and a publish button in the title bar. Tab clicks, page swipes and the code 83
 * RxBus event all end in selectTab, which keeps the tab styling in line with the page shown. RxBus
 * registration in initViews is paired with unregistration in onDestroy.
 */
package com.brareria.ppy.ui.appointment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.dialog.PublishAppointmentDialog;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentContainerFragment extends BaseFragment{
    ViewPager viewPager;
    PublicTitle titleBar;
    TextView publishedTab;
    TextView bookedTab;

    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles by page index. Its length of two must match the two fragments added in initViews,
     * since getPageTitle indexes it directly.
     */
    String[] pageTitles = new String[2];

    @RxSubscribe(code = 83, observeOnThread = EventThread.MAIN)
    public void selectIndex(int index) {
        selectTab(index);
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_appointment_container;
    }

    @Override
    public void initListeners() {
        ClickUtils.bindClick(titleBar.getRightTv(), this);
        ClickUtils.bindClick(publishedTab, this);
        ClickUtils.bindClick(bookedTab, this);
        // Keeps the tab styling in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String message) {

    }

    @Override
    public void onDataLoaded(String tag, Object data) {

    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        pageTitles[0] = "我发布的";
        pageTitles[1] = "已订约订";
        viewPager = rootView.findViewById(R.id.vp);
        publishedTab = rootView.findViewById(R.id.receive_msg);
        bookedTab = rootView.findViewById(R.id.send_msg);

        titleBar = rootView.findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("我的约会");
        titleBar.getLeftIv().setVisibility(View.GONE);
        titleBar.setRightText(R.mipmap.fabu, "");

        // 初始化viewPager
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
                return pageTitles[position];
            }
        };
        fragments.add(new MyAppointmentListFragment());
        fragments.add(new BookedAppointmentListFragment());
        viewPager.setAdapter(pagerAdapter);
        // Page 0, the published list, is the starting page, and selectTab(0) styles its tab to
        // match.
        viewPager.setCurrentItem(0, false);
        selectTab(0);
        // Keeps both pages attached, so switching tabs does not rebuild either list's views.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v, Object dataTag) {
        switch (v.getId()) {
            case R.id.receive_msg:
                // selectTab is also called directly because onPageSelected does not fire when the
                // tapped tab's page is already shown.
                viewPager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.send_msg:
                viewPager.setCurrentItem(1);
                selectTab(1);
                break;
            case R.id.public_title_right:
                new PublishAppointmentDialog(getActivity(), 0).showDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * For position 0 or 1, gives that tab pink text on a filled rounded background and turns the
     * other tab grey on a transparent one; any other position changes nothing.
     */
    private void selectTab(int position) {
        if (position == 0) {
            publishedTab.setTextColor(getResources().getColor(R.color.color_fd578f));
            GradientUtils.setSolidBackground(publishedTab, 0.0F, 0, 50, R.color.color_282641);
            bookedTab.setTextColor(getResources().getColor(R.color.color_706f7f));
            GradientUtils.setSolidBackground(bookedTab, 0.0F, 0, 50, R.color.color_00000000);
        } else if (position == 1) {
            publishedTab.setTextColor(getResources().getColor(R.color.color_706f7f));
            GradientUtils.setSolidBackground(publishedTab, 0.0F, 0, 50, R.color.color_00000000);
            bookedTab.setTextColor(getResources().getColor(R.color.color_fd578f));
            GradientUtils.setSolidBackground(bookedTab, 0.0F, 0, 50, R.color.color_282641);
        }
    }
}
