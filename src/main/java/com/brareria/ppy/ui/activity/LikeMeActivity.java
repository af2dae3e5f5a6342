/*
 * Paged list of the users who liked the current user, built on BaseListActivity. initAdapter sets
 * up the adapter and two requests; loadPage asks for pages of AppConstants.PAGE_SIZE, and showData
 * passes each result to LikeMeAdapter. Tapping an avatar opens UserDetailActivity unless it is the
 * user's own. Tapping the like status sends ChangeLikeRequest, and onActionSuccess or
 * onActionError then settles the oldest pending row.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.LikeMeBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.ChangeLikeRequest;
import com.brareria.ppy.presenter.LikeMeListRequest;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.LikeMeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击爱心的人列表
 */

public class LikeMeActivity extends BaseListActivity<LikeMeBean> {
    @Override
    protected int getStatusBarColor() {
        return 0;
    }
    //分页请求
    LikeMeListRequest likeMePresenter;
    /**
     * Index of the most recently tapped like status.
     */
    int clickedPosition;
    // Rows whose like is being changed, in the order the requests were sent.
    List<LikeMeBean> pendingRows = new ArrayList<>();
    ChangeLikeRequest changeLikePresenter;
    /**
     * Tags given to the two requests when they are built.
     */
    String listPresenterTag = "LikeMeListPresenter";
    String changePresenterTag = "ChangeLikePresenter";


    @Override
    void initAdapter() {
        //初始化透明状态栏
        StatusBarUtils.setTranslucent(this);
        //设置状态栏文字颜色及图标为深色
        StatusBarUtils.setStatusBarTextDark(this, false);
        //注册Rxbus
        RxBus.getDefault().register(this);
        titleBar.setTitleTv("喜欢我的");
        adapter = new LikeMeAdapter(this, this);
        swipeRecyclerView.setRecyclerViewAdapter(adapter);
        likeMePresenter = new LikeMeListRequest(listPresenterTag, this);
        changeLikePresenter = new ChangeLikeRequest(changePresenterTag, this);

    }

    @Override
    void loadPage(int pageIndex) {
        likeMePresenter.loadPage(pageIndex, AppConstants.PAGE_SIZE);
    }

    @Override
    void showData(List<LikeMeBean> dataSources, boolean isLoadMore, boolean hasHeader, boolean noMoreData) {
        // Keeps the list handed in, so later clicks index into what the adapter shows.
        dataList = dataSources;
        ((LikeMeAdapter) adapter).setData(dataList, isLoadMore, hasHeader, noMoreData);
    }

    @Override
    void onItemClick(View v, Object action) {
        int id = v.getId();
        // Taps on the row body do nothing.
        if (id == R.id.like_me_rl) {

        } else if (id == R.id.head_iv) {
            LikeMeBean bean = (LikeMeBean) action;
            // No detail page for the user's own avatar.
            if (TextUtils.equals(bean.getUser_id(), AMTApplication.getUserInfo().getUserId())) {
                return;
            }
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user_id", bean.getUser_id());
            startActivity(intent);
        } else if (id == R.id.like_status) {
            // The row is kept so onActionSuccess knows which row to flip.
            clickedPosition = (int) action;
            pendingRows.add(dataList.get(clickedPosition));
            changeLikePresenter.changeLike(dataList.get(clickedPosition).getUser_id());
        }
    }

    @Override
    public void onActionError(String message) {
        // An error also removes the earliest pending row, so every reply, success or error,
        // consumes exactly one entry.
        pendingRows.remove(0);
        showToast(message);
    }

    @Override
    public void onActionSuccess(String tag, Object object) {
        // Flips is_mutual_love between 0 and 1 for the earliest row still waiting, so two taps
        // before the first reply flip the two rows tapped.
        LikeMeBean row = pendingRows.remove(0);
        // 1 becomes 0; any other value becomes 1.
        if (row.getIs_mutual_love() == 1) {
            ToastUtils.show("");
            row.setIs_mutual_love(0);
        } else {
            ToastUtils.show("");
            row.setIs_mutual_love(1);
        }
        // Redraws the whole list, since the row's position is not tracked here.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        // Unregisters from RxBus, matching the register call in initAdapter.
        super.onDestroy();
        //注销Rxbus
        RxBus.getDefault().unregister(this);
    }
}
