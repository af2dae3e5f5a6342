/*
 * Two-column industry picker: the left list shows the top-level industries from IndustryDao
 * (parent "0"), and the right list shows the children of the selected one. A click action is a
 * "level|position" string; a child tap, or a parent with no children, posts the chosen name (or
 * "无") on RxBus under the code from the "rxcode" extra and then closes the screen. The caller sets
 * that code and subscribes to it.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.Industry;
import com.brareria.ppy.cache.IndustryDao;
import com.brareria.ppy.ui.adapter.IndustryAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.rxbus.RxBus;
import com.jakewharton.rxbinding2.view.RxView;
import com.brareria.ppy.ui.widget.PublicTitle;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Desc 行业
 */

public class IndustryActivity extends BaseActivity {

    PublicTitle titleBar;
    RecyclerView parentList;
    IndustryAdapter parentAdapter;
    List<Industry> parentIndustries;
    RecyclerView childList;
    IndustryAdapter childAdapter;
    List<Industry> childIndustries;
    /**
     * RxBus code from the intent; -1 if the extra is missing.
     */
    int rxCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_industry;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initView(Bundle bundle) {
        //初始化透明状态栏
        StatusBarUtils.setTranslucent(this);
        //设置状态栏文字颜色及图标为深色
        StatusBarUtils.setStatusBarTextDark(this,false);
        titleBar = findViewById(R.id.activity_industry_title);
        parentList = findViewById(R.id.activity_industry_parent_rv);
        childList = findViewById(R.id.activity_industry_child_rv);
        childList.setBackgroundColor(AppUtils.getColor(R.color.color_29243f));
    }

    @Override
    public void initData() {
        rxCode = getIntent().getIntExtra("rxcode", -1);
        titleBar.setTitleTv(getString(R.string.industry_title));
        LinearLayoutManager parentLayout = new LinearLayoutManager(this);
        parentList.setHasFixedSize(true);
        parentList.setLayoutManager(parentLayout);
        LinearLayoutManager childLayout = new LinearLayoutManager(this);
        childList.setHasFixedSize(true);
        childList.setLayoutManager(childLayout);
        parentAdapter = new IndustryAdapter(this, this);
        parentList.setAdapter(parentAdapter);
        childAdapter = new IndustryAdapter(this, this);
        childList.setAdapter(childAdapter);
        // Assumes at least one top-level industry; the first one is preselected and its children
        // are shown.
        parentIndustries = IndustryDao.getInstance().loadByParent(new String[]{"0"});
        parentIndustries.get(0).setSel(true);
        childIndustries = IndustryDao.getInstance().loadByParent(new String[]{parentIndustries.get(0).getIndustryId() + ""});
        parentAdapter.setIndustries(parentIndustries);
        childAdapter.setIndustries(childIndustries);
    }

    @Override
    public void initListener() {
        // throttleFirst ignores further taps on the back icon within one second of the first.
        RxView.clicks(titleBar.getLeftIv()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) {
                finish();
            }
        });
    }

    @Override
    public void onViewClick(View v, Object action) {
        // Example: "0|3" selects the parent at position 3; any other first part is treated as a
        // child tap.
        String[] actions = ((String) action).split("\\|");
        if (actions[0].equals("0")) {
            //父级点击
            Industry industry = parentIndustries.get(Integer.parseInt(actions[1]));
            // Tapping the parent that is already selected does nothing.
            if (industry.isSel()) {
                return;
            }
            // Only one parent stays selected.
            for (Industry industry1 : parentIndustries) {
                industry1.setSel(false);
            }
            industry.setSel(true);
            childIndustries = IndustryDao.getInstance().loadByParent(new String[]{industry.getIndustryId() + ""});
            parentAdapter.notifyDataSetChanged();
            childAdapter.setIndustries(childIndustries);
            // A parent with no children closes the picker straight away.
            if (childIndustries == null || childIndustries.size() <= 0) {
                //无子级
                RxBus.getDefault().post(rxCode, "无");
                finish();
            }
        } else {
            //子级点击
            RxBus.getDefault().post(rxCode, childIndustries.get(Integer.parseInt(actions[1])).getName());
            finish();
        }
    }
}
