/*
 * Shows a paged list of PiBiDetailBean records under the bill title. BaseListActivity drives it:
 * initAdapter sets up the adapter and an OrderListRequest presenter, loadPage asks the presenter
 * for a page of AppConstants.PAGE_SIZE items, and showData keeps the list and hands it to
 * PiBiDetailAdapter. The activity registers with RxBus in initAdapter and unregisters in
 * onDestroy.
 */
package com.brareria.ppy.ui.activity;

import android.view.View;

import com.brareria.ppy.bean.PiBiDetailBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.OrderListRequest;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.PiBiDetailAdapter;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.List;

public class PiBiDetailActivity extends BaseListActivity<PiBiDetailBean>{
    OrderListRequest presenter;
    String presenterTag = "MeAccountOrderListPresenter";
    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    public void refreshData() {

    }


    @Override
    void initAdapter() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);
        RxBus.getDefault().register(this);
        titleBar.setTitleTv("我的账单");
        adapter = new PiBiDetailAdapter(this,this);
        swipeRecyclerView.setRecyclerViewAdapter(adapter);
        // The presenter is created last, so loadPage would hit a null presenter if it ran before
        // initAdapter.
        presenter  =  new OrderListRequest(presenterTag,this);
    }

    @Override
    void loadPage(int page) {
        presenter.loadPage(page,AppConstants.PAGE_SIZE);
    }

    @Override
    void showData(List<PiBiDetailBean> list, boolean isLoadMore, boolean hasHeader, boolean noMoreData) {
        // The passed list becomes the held dataList before the adapter receives the same list and
        // paging flags.
        dataList = list;
        ((PiBiDetailAdapter)adapter).setData(list,isLoadMore,hasHeader,noMoreData);
    }

    @Override
    void onItemClick(View view, Object data) {
        switch (view.getId()){

        }
    }

    @Override
    public void onLoadEnd(String msg) {
        // The message from the presenter is passed to finishRefresh, which ends the refresh state.
        finishRefresh(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
