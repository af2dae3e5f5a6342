/*
 * Pages the list of users who viewed one appointment, whose id comes from the intent. The title
 * depends on whether the appointment is the current user's own. onActionSuccess replaces the base
 * list handling: it unpacks the browse list from SeeMyAppointmentBean, shows the empty view for an
 * empty first load, adjusts paging state, and merges load-more pages into the held dataList before
 * showData hands it to the adapter.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.SeeMyAppointmentBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.BrowseUserListRequest;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.SeeMyAppointmentAdapter;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.List;

public class SeeMyAppointmentActivity extends BaseListActivity<SeeMyAppointmentBean.BrowseBean> {
    BrowseUserListRequest presenter;
    String presenterTag = "GetBrowseAppointmentUserListPresenter";

    @Override
    protected int getStatusBarColor() {
        return 0;
    }


    String appointmentId;
    boolean isMine = false;

    @Override
    void initAdapter() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);
        Intent intent = getIntent();
        // The appointment_id extra is read once here and sent with every loadPage request. A
        // missing extra leaves it null.
        appointmentId = intent.getStringExtra("appointment_id");
        isMine = intent.getBooleanExtra("isMine",false);
        RxBus.getDefault().register(this);
        if (isMine){
            titleBar.setTitleTv("谁看了我的约会");
        }else {
            titleBar.setTitleTv("谁看了TA的约会");
        }

        adapter = new SeeMyAppointmentAdapter(this,this);
        swipeRecyclerView.setRecyclerViewAdapter(adapter);

        presenter  =  new BrowseUserListRequest(presenterTag,this);
    }

    @Override
    void loadPage(int page) {
        presenter.loadPage(appointmentId,page,AppConstants.PAGE_SIZE);
    }

    @Override
    void showData(List<SeeMyAppointmentBean.BrowseBean> list, boolean isLoadMore, boolean hasHeader, boolean noMoreData) {
        dataList = list;
        ((SeeMyAppointmentAdapter)adapter).setData(list,isLoadMore,hasHeader,noMoreData);

    }

    @Override
    public void onActionSuccess(String op, Object data) {
        super.onActionSuccess(op, data);

        SeeMyAppointmentBean seeMyAppointmentBean = (SeeMyAppointmentBean) data;
        // This local list shadows the dataList field; this.dataList below refers to the field.
        List<SeeMyAppointmentBean.BrowseBean> dataList = seeMyAppointmentBean.getBrowse();


        // An empty or null list on a first load shows the empty view and stops. On load-more it
        // decrements page, so the next load-more asks for the same page number again.
        if (dataList == null || dataList.isEmpty()) {//当前是空数据
            if (!isLoadMore) {//非加载更多请求，显示空页面
                showEmptyView(op);
                return;
            } else
                page--;
        }

        // More data is flagged as exhausted only during load-more. With a page size of 20, a
        // load-more returning 7 items sets the flag, and so does an empty one, since 0 is less
        // than 20.
        noMoreData = dataList != null && dataList.size() < AppConstants.PAGE_SIZE && isLoadMore;

        if (isLoadMore) {
            // On load-more the new items, if any, are appended to the held list and the whole
            // combined list is shown; otherwise the fresh list replaces it.
            if (dataList != null) this.dataList.addAll(dataList);
            // After the append, the combined held list is what gets shown, not only the new page.
            dataList = this.dataList;
        }

        showData(dataList, isLoadMore, hasHeader, noMoreData);

    }

    @Override
    void onItemClick(View view, Object data) {
        switch (view.getId()){
            case R.id.rl:
                break;
            case R.id.head_iv:
                SeeMyAppointmentBean.BrowseBean browseBean = (SeeMyAppointmentBean.BrowseBean) data;
                // Tapping your own avatar does nothing. TextUtils.equals also treats two null ids
                // as equal.
                if (TextUtils.equals(browseBean.getUser_id(),AMTApplication.getUserInfo().getUserId())){
                    return;
                }
                Intent intent = new Intent(this,UserDetailActivity.class);
                intent.putExtra("user_id",browseBean.getUser_id());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
