/*
 * Shows the user's published appointments as a pull-to-refresh, paged list. loadData asks
 * MyAppointmentListRequest for a page of the current user's type-1 appointments and records
 * whether this is a refresh or a load-more. onDataLoaded and onRequestError use that flag to
 * replace or extend the list, or to show the empty view. The scroll listener triggers load-more;
 * pull-to-refresh, taps on the empty view and the RxBus codes 81 and 74 reload from the first
 * page.
 */
package com.brareria.ppy.ui.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.MyAppointmentListRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.activity.AppointmentDetailActivity;
import com.brareria.ppy.ui.activity.SeeMyAppointmentActivity;
import com.brareria.ppy.ui.adapter.AppointmentAdapter;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.dialog.PublishAppointmentDialog;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;

import java.util.List;

public class MyAppointmentListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    PublicSwipeRecyclerView recyclerView;

    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Rows currently in the adapter; replaced on a refresh and extended on a load-more.
     */
    List<AppointmentBean> appointments;

    MyAppointmentListRequest presenter;
    LoadMoreListener loadMoreListener;
    String tag = "MyAppointmentListPresenter";

    /**
     * hasHeader is never assigned here, so it is always false when passed to the adapter.
     */
    boolean hasHeader, noMore;
    /**
     * Page last requested; incremented for load-more and reset on refresh.
     */
    int pageIndex = AppConstants.FIRST_PAGE;
    /**
     * Set by loadData and read by the response callbacks to tell a refresh from a load-more.
     */
    boolean isLoadingMore = false;

    /**
     * Sent with every page request to pick this list's appointment type.
     */
    String appointmentType = "1";  //我发布的约会

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        recyclerView = rootView.findViewById(R.id.public_swipe_recyclerview);

    }

    @Override
    protected void initData() {
        // 初始化列表
        recyclerView.initLinearRefreshList(this);
        RxBus.getDefault().register(this);
        adapter = new AppointmentAdapter(getActivity(), this,true);
        recyclerView.setRecyclerViewAdapter(adapter);
        presenter = new MyAppointmentListRequest(tag, this);
        // 监听列表滚动到底部
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while the list reports a refresh in progress, which
                // onRequestStart sets for every request.
                if (!recyclerView.isRefreshing()) {
                    loadData(true);
                }
            }
        };
        // The listener must exist before the first loadData call, because a refresh calls
        // setCanLoadMore on it.
        recyclerView.addScrollListener(loadMoreListener);
        //加载数据
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onRequestStart(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(String tag) {
        recyclerView.stopRefreshing();
    }

    @Override
    public void onRequestError(String tag, String code, String message) {
        // Callbacks are ignored once the fragment is detached, since the empty view reads
        // resources through it.
        if (this.isAdded()) {
            // A failed refresh shows the empty view. A failed load-more turns off further
            // load-more until the next refresh turns it back on.
            if (!isLoadingMore) {
                showEmptyView(tag);
            } else {
                loadMoreListener.setCanLoadMore(false);
                showToast(message);
            }
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (this.isAdded()) {
            List<AppointmentBean> response = (List<AppointmentBean>) data;
            // An empty refresh shows the empty view. An empty load-more steps pageIndex back, so
            // the next attempt asks for the same page again.
            if (response == null || response.isEmpty()) {
                if (!isLoadingMore) {
                    showEmptyView(tag);
                    return;
                }
                pageIndex --;
            }
            // noMore is true only for a load-more page shorter than PAGE_SIZE. A refresh never
            // sets it, and a full page of PAGE_SIZE rows keeps it false; for example, an empty
            // load-more has size 0 and so sets noMore to true.
            noMore = !(response == null || response.size() >= AppConstants.PAGE_SIZE || !isLoadingMore);
            if (isLoadingMore) {
                appointments.addAll(response);
            } else {
                appointments = response;
            }
            showList(appointments, isLoadingMore, hasHeader, noMore);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_appointment;
    }

    @Override
    public void onViewClick(View v, Object dataTag) {
        // Clicks come from the adapter, whose rows and see buttons carry their AppointmentBean as
        // dataTag, and from the empty view.
        switch (v.getId()) {
            case R.id.public_empty_view:
                // Tapping the empty view reloads from the first page.
                onRefresh();
                break;
            case R.id.appointment_rl:
                AppointmentBean bean1 = (AppointmentBean) dataTag;
                Intent intent1 = new Intent(getActivity(), AppointmentDetailActivity.class);
                intent1.putExtra("appointment_id", bean1.getId());
                startActivity(intent1);
                break;
            case R.id.head_iv:
                break;
            case R.id.see_rl:
                AppointmentBean bean = (AppointmentBean) dataTag;
                Intent intent2 = new Intent(getActivity(), SeeMyAppointmentActivity.class);
                intent2.putExtra("isMine", true);
                intent2.putExtra("appointment_id", bean.getId());
                startActivity(intent2);
                break;
            case R.id.public_title_right:
                new PublishAppointmentDialog(getActivity(), 0).showDialog();
                break;
        }
    }

    private void loadData(boolean loadMore) {
        // A refresh goes back to the first page and turns load-more back on after a failed
        // load-more turned it off.
        isLoadingMore = loadMore;
        if (loadMore) {
            pageIndex ++;
        } else {
            pageIndex = AppConstants.FIRST_PAGE;
            loadMoreListener.setCanLoadMore(true);
        }
        // The page size 10 here has to equal the 10 used when working out noMore.
        presenter.loadPage(pageIndex, AppConstants.PAGE_SIZE, AMTApplication.getUserInfo().getUserId(), appointmentType);
    }

    private void showList(List<AppointmentBean> appointments, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        // Shows the list area and hides any empty view left from an earlier failed or empty load.
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        this.appointments = appointments;
        ((AppointmentAdapter) adapter).setAppointments(this.appointments, isLoadMore, hasHeader, noMore);
    }

    public void showEmptyView(String tag) {
        // Shows the no-appointment image and message and makes them clickable, so a tap reaches
        // onViewClick and reloads.
        recyclerView.showEmptyView(R.mipmap.no_appointment, getResources().getString(R.string.no_home_data));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @RxSubscribe(code = 81, observeOnThread = EventThread.MAIN)
    public void onRefresh(String s) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 74, observeOnThread = EventThread.MAIN)
    public void changeStatus(String s) {
        onRefresh();
    }

    @Override
    public void initListeners() {}
}
