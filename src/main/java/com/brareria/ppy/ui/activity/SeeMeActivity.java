/*
 * Lists users who viewed the current user, as SeeMeBean rows paged through SeeMeListRequest in
 * AppConstants.PAGE_SIZE steps. BaseListActivity calls initAdapter, loadPage and showData. Tapping
 * a row's avatar opens UserDetailActivity for that user, except when the row is the logged-in
 * user.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.SeeMeBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.SeeMeListRequest;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.SeeMeAdapter;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.List;

public class SeeMeActivity extends BaseListActivity<SeeMeBean> {
    SeeMeListRequest presenter;
    String presenterTag = "LookMeListPresenter";
    @Override
    protected int getStatusBarColor() {
        return 0;
    }


    @Override
    void initAdapter() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);
        RxBus.getDefault().register(this);
        titleBar.setTitleTv("看过我的");
        adapter = new SeeMeAdapter(this,this);
        swipeRecyclerView.setRecyclerViewAdapter(adapter);
        // The presenter gets presenterTag and this activity, and it must exist before the first
        // loadPage call.
        presenter  =  new SeeMeListRequest(presenterTag,this);
    }

    @Override
    void loadPage(int page) {
        presenter.loadPage(page,AppConstants.PAGE_SIZE);
    }

    @Override
    void showData(List<SeeMeBean> list, boolean isLoadMore, boolean hasHeader, boolean noMoreData) {
        dataList = list;
        ((SeeMeAdapter)adapter).setData(list,isLoadMore,hasHeader,noMoreData);
    }

    @Override
    void onItemClick(View view, Object data) {
        switch (view.getId()){
            // Taps on the row body are matched but do nothing. Only the avatar navigates.
            case R.id.rl:
                break;
            case R.id.head_iv:
                SeeMeBean seeMeBean = (SeeMeBean) data;
                // TextUtils.equals compares by content and counts two nulls as equal. A row with
                // no user_id is therefore skipped when the logged-in user's id is also null.
                if (TextUtils.equals(seeMeBean.getUser_id(),AMTApplication.getUserInfo().getUserId())){
                    return;
                }
                Intent intent = new Intent(this,UserDetailActivity.class);
                // The viewed user's id is passed under "user_id" for UserDetailActivity to read.
                intent.putExtra("user_id",seeMeBean.getUser_id());
                startActivity(intent);
                break;
        }
    }

    /**
     * Paired with the register call in initAdapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
