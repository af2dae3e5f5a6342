/*
 * Lists the signed-in user's own appointments. Only loadPage, showData and onItemClick are
 * overridden here; paging and refreshing come from BaseListActivity. Each page is requested
 * through MyAppointmentListRequest with the user id from AMTApplication.getUserInfo(). Row taps
 * open AppointmentDetailActivity or SeeMyAppointmentActivity. Bus code 12 closes the screen and
 * code 74 reloads the list. The bus registration is made in initAdapter and removed in onDestroy.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.MyAppointmentListRequest;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.AppointmentAdapter;

import java.util.List;

/**
 * The user's own appointments; paging and refresh are handled by BaseListActivity through loadPage
 * and showData.
 */
public class MyAppointmentActivity extends BaseListActivity<AppointmentBean> {

    MyAppointmentListRequest appointmentPresenter;
    String presenterTag = "MyAppointmentListPresenter";
    int pageIndex;

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * Besides building the adapter, this sets the status bar, registers with RxBus and sets the
     * title. It uses titleBar and swipeRecyclerView, which come from the base class.
     */
    @Override
    void initAdapter() {
        StatusBarUtils.init(this);
        StatusBarUtils.setDarkText(this, false);
        RxBus.getDefault().register(this);
        titleBar.setTitleTv("我的约会");
        adapter = new AppointmentAdapter(this, this, true);
        swipeRecyclerView.setRecyclerViewAdapter(adapter);
        appointmentPresenter = new MyAppointmentListRequest(presenterTag, this);
    }

    @Override
    public void onActionSuccess(String tag, Object data) {

    }

    @Override
    public void onActionError(String tag) {
        showToast(tag);
    }

    @Override
    void loadPage(int pageIndex) {
        // Each page request sends PAGE_SIZE, the current user's id and the fixed string "1" along
        // with the page index.
        appointmentPresenter.loadPage(pageIndex, AppConstants.PAGE_SIZE, AMTApplication.getUserInfo().getUserId(), "1");
    }

    @Override
    void showData(List<AppointmentBean> appointmentBeans, boolean loadMore, boolean showHeader, boolean noMore) {
        // dataList is replaced with the list passed in whether loadMore is true or not. The
        // adapter receives the flags and decides how to use them.
        dataList = appointmentBeans;
        ((AppointmentAdapter) adapter).setAppointments(dataList, loadMore, showHeader, noMore);
    }

    @Override
    void onItemClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.appointment_rl:
                AppointmentBean appointmentBean = (AppointmentBean) data;
                Intent intent = new Intent(this, AppointmentDetailActivity.class);
                intent.putExtra("appointment_id", appointmentBean.getId());
                startActivity(intent);
                break;
            // Clicks on the head image are caught but do nothing.
            case R.id.head_iv:

                break;
            case R.id.see_rl:
                AppointmentBean appointment = (AppointmentBean) data;
                Intent intent1 = new Intent(this, SeeMyAppointmentActivity.class);
                // isMine is always true here, because every appointment in this list belongs to
                // the user.
                intent1.putExtra("isMine", true);
                intent1.putExtra("appointment_id", appointment.getId());
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 12, observeOnThread = EventThread.MAIN)
    public void selectIndex(int index) {
        finish();
    }

    @RxSubscribe(code = 74, observeOnThread = EventThread.MAIN)
    public void changeStatus(String msg) {
        onRefresh();
    }
}
