/*
 * Shows one tab per article class cached in ChaoWenDao, each backed by a ChaoWenListFragment that
 * gets the class name, id and position in a Bundle. A bus event on code 1 triggers a server fetch
 * of the classes, but only while the KEY_GET_CHAOWEN_SUCCESS preference is false. onSuccess then
 * reloads the cache and appends tabs for any classes not yet shown. The title back arrow closes
 * the screen.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.brareria.ppy.R;
import com.brareria.ppy.bean.ChaoWenClass;
import com.brareria.ppy.cache.ChaoWenDao;
import com.brareria.ppy.presenter.ChaoWenClassListRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.appointment.ChaoWenListFragment;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.pager.TabPagerAdapter;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ChanWenActivity extends BaseActivity {
    XTabLayout tabLayout;
    ViewPager viewPager;
    PublicTitle publicTitle;
    TabPagerAdapter pagerAdapter;
    private List<ChaoWenClass> chaoWenClasses = new ArrayList<>();
    int currentIndex = 0;
    ChaoWenClassListRequest chaoWenPresenter;
    String chaoWenTag = "chaowen";

    @Override
    public void init(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        tabLayout=findViewById(R.id.activity_type_layout);
        viewPager=findViewById(R.id.vp);
        publicTitle=findViewById(R.id.public_title_fl);
        // Tabs are built from the local cache first, so they appear without waiting for the
        // network; the list may be empty.
        chaoWenClasses= ChaoWenDao.getInstance().loadAll();
        pagerAdapter =new TabPagerAdapter(this,
                viewPager);
        for(int i=0;i<chaoWenClasses.size();i++){
            Bundle bundle = new Bundle();
            bundle.putString("catename",chaoWenClasses.get(i).getChaoWenName());
            bundle.putString("goodId",chaoWenClasses.get(i).getChaoWenId());
            bundle.putInt("position",i);
            pagerAdapter.addFragment(ChaoWenListFragment.class,bundle);
        }
        // Tabs are created from the adapter's pages, so this must follow the addFragment calls.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex);
        // Keeps every page alive at once; with no classes the limit is 0, which ViewPager raises
        // to its default of 1.
        viewPager.setOffscreenPageLimit(chaoWenClasses.size());
        publicTitle.setTitleTv("帮助中心");
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chaowen;
    }

    @Override
    public void initView() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkFont(this, false);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(publicTitle.getLeftIv(), this);
    }

    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()){
            case R.id.public_title_left:
                finish();
                break;
        }
    }

    @Override
    public void showLoading(String title) {}

    @Override
    public void hideLoading(String title) {}

    @Override
    public void onError(String tag, String errCode, String errInfo) {}

    /**
     * The result object is not read; the new classes are taken from the cache, and the tag is not
     * checked.
     */
    @Override
    public void onSuccess(String tag, Object result) {
        // Only the classes past the tabs already shown are appended, so no class gets a second
        // tab.
        chaoWenClasses= ChaoWenDao.getInstance().loadAll();
        for(int i = pagerAdapter.getCount(); i< chaoWenClasses.size(); i++){
            Bundle bundle = new Bundle();
            bundle.putString("catename", chaoWenClasses.get(i).getChaoWenName());
            bundle.putString("goodId", chaoWenClasses.get(i).getChaoWenId());
            pagerAdapter.addFragment(ChaoWenListFragment.class,bundle);
        }
        // Runs again so the tab strip picks up the pages added above.
        tabLayout.setupWithViewPager(viewPager);
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void getChaoWen(String h) {
        if (!(boolean)PreferenceUtil.get("KEY_GET_CHAOWEN_SUCCESS", false)){
            // A new request object is made for each event while the success flag is false.
            chaoWenPresenter = new ChaoWenClassListRequest(chaoWenTag, this);
            chaoWenPresenter.fetchChaoWenClasses();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
