/*
 * Shows the user's addresses as a paged, pull-to-refresh list loaded through AddressListRequest.
 * The pageNo and loadMore fields record which page was asked for and whether the result is
 * appended or replaces the list. The request callbacks use them to show data, show the empty view,
 * or turn off load-more. Tapping a row posts that address on bus code 52 and closes the screen.
 * Any post on code 46 reloads from the first page. The bus registration made in initData is
 * removed in onDestroy.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.AddressListRequest;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.AddressAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;
import com.brareria.ppy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    PublicTitle titleBar;
    PublicSwipeRecyclerView recyclerView;
    AddressAdapter adapter;
    List<AddressBean> addressList = new ArrayList<>();

    LoadMoreListener loadMoreListener;
    boolean showHeader;
    AddressListRequest addressPresenter;

    /**
     * Starts at FIRST_PAGE. It goes up by one for each load-more, goes back to FIRST_PAGE on
     * refresh, and goes down again when a load-more page comes back empty.
     */
    int pageNo = AppConstants.FIRST_PAGE;
    boolean loadMore = false, noMore = false;
    String presenterTag = "MyAddressPresenter";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.init(this);
        StatusBarUtils.setDarkText(this, false);
        RxBus.getDefault().register(this);
        titleBar.setTitleTv("我的约会地点");
        titleBar.getRightTv().setText("添加");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_0184ff));
        recyclerView.initLinearRefreshList(this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a refresh is showing, so reaching the end of the list
                // during a pull refresh doesn't send a second request.
                if (!recyclerView.isRefreshing()) {
                    loadAddress(true);
                }
            }
        };
        recyclerView.addScrollListener(loadMoreListener);
        adapter = new AddressAdapter(this, this);
        recyclerView.setRecyclerViewAdapter(adapter);
        addressPresenter = new AddressListRequest(presenterTag, this);
        // The first page is loaded as soon as the screen sets up.
        loadAddress(false);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(),this);
        ClickUtils.bindClick(titleBar.getRightTv(),this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.public_swipe_recyclerview);
        titleBar = findViewById(R.id.public_title_fl);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            // The empty view is given this activity as its click handler in showEmptyView, so
            // tapping it reloads the list.
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_title_right:
                AppUtils.launchActivity(this, EditAddressActivity.class, false);
                break;
            case R.id.edit_tv:
                AddressBean bean = (AddressBean) data;
                Intent intent = new Intent(this, EditAddressActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("address", bean);
                startActivity(intent);
                break;
            case R.id.rl:
                AddressBean address = (AddressBean) data;
                // The chosen address goes out on bus code 52, and the screen closes, leaving the
                // handling to whatever subscribes to that code.
                RxBus.getDefault().post(52, address);
                finish();
                break;
        }
    }

    @Override
    public void onRequestStart(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestFinish(String tag) {
        recyclerView.stopRefreshing();
    }

    public void loadAddress(boolean loadMore) {
        // The request callbacks read this flag to decide between appending and replacing, and
        // between the empty view and a toast.
        this.loadMore = loadMore;
        if (loadMore) {
            // Starting from FIRST_PAGE, the first load-more asks for FIRST_PAGE + 1, the next for
            // FIRST_PAGE + 2, and so on.
            pageNo++;
        } else {
            pageNo = AppConstants.FIRST_PAGE;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        addressPresenter.loadPage(pageNo, AppConstants.PAGE_SIZE);
    }

    private void showEmptyView(String tag) {
        recyclerView.setRefreshLayoutVisibility(View.GONE);
        recyclerView.showEmptyView(R.mipmap.no_appointment_address, getString(R.string.no_appointment_address));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onRequestError(String tag, String errCode, String errMsg) {
        if (isFinishing()) {
            return;
        }
        // A failed first page shows the empty view, which can be tapped to retry. A failed
        // load-more keeps the current list, turns off further load-more and shows the error.
        if (!loadMore) {
            showEmptyView(tag);
        } else {
            loadMoreListener.setLoadMoreEnabled(false);
            showToast(errMsg);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (isFinishing()) {
            return;
        }
        List<AddressBean> addresses = (List<AddressBean>) data;
        // An empty first page shows the empty view. An empty load-more page steps pageNo back, so
        // the next load-more asks for the same page again, and the method then goes on to show the
        // unchanged list.
        if (addresses == null || addresses.isEmpty()) {
            if (!loadMore) {
                showEmptyView(tag);
                return;
            } else {
                pageNo--;
            }
        }
        // a short page while loading more means the end of the list
        noMore = addresses != null && addresses.size() < AppConstants.PAGE_SIZE && loadMore;
        if (loadMore) {
            addressList.addAll(addresses);
        } else {
            // A refresh replaces the list with the returned list itself, so later load-more pages
            // are added into that list.
            addressList = addresses;
        }
        // showHeader is never assigned in this class, so it is always passed as false.
        showList(addressList, loadMore, showHeader, noMore);
    }

    public void showList(List<AddressBean> addressList, boolean loadMore, boolean showHeader, boolean noMore) {
        adapter.setAddresses(addressList, loadMore, showHeader, noMore);
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Clears the flag and turns load-more back on, even though loadAddress(false) also turns
        // it on, before asking for the first page again.
        loadMore = false;
        loadMoreListener.setLoadMoreEnabled(true);
        loadAddress(false);
    }

    @RxSubscribe(code = 46, observeOnThread = EventThread.MAIN)
    public void refreshAddress(String msg) {
        onRefresh();
    }
}
