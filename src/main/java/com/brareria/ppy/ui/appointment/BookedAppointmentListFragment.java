/*
 * Shows a paged, pull-to-refresh list of appointments for the signed-in user, with the type fixed
 * at "2". initData wires the list, adapter, request object and load-more scroll listener, then
 * requests the first page. loadData sets the shared page and loadingMore state that onSuccess and
 * onError read later to either replace or extend the list, or to show the empty view. Clicks on
 * rows, avatars, the see row and the empty view are routed through onViewClick. RxBus events 81
 * and 74 trigger a refresh from the first page.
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
import com.brareria.ppy.ui.activity.UserDetailActivity;
import com.brareria.ppy.ui.adapter.AppointmentAdapter;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.dialog.PublishAppointmentDialog;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;

import java.util.List;

/**
 * 预约列表
 */
public class BookedAppointmentListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    MyAppointmentListRequest appointmentPresenter;
    String tag = "MyAppointmentListPresenter";

    PublicSwipeRecyclerView swipeRecyclerView;
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    List<AppointmentBean> appointments;
    /**
     * Page sent with the next request: reset to FIRST_PAGE on refresh, incremented before each
     * load-more, and stepped back by one when a load-more comes back empty.
     */
    int page = AppConstants.FIRST_PAGE;
    LoadMoreListener loadMoreListener;
    /**
     * Records whether the request in flight is a load-more, because onSuccess and onError read it
     * to choose between appending and replacing, or between a toast and the empty view.
     */
    boolean loadingMore = false;
    boolean hasHeader;
    boolean noMore;
    /**
     * Fixed type value passed as the last argument of every loadPage call in this fragment.
     */
    String appointmentType = "2";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_appointment;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        swipeRecyclerView = contentView.findViewById(R.id.public_swipe_recyclerview);
    }

    @Override
    protected void initData() {
        // The load-more listener must exist before loadData(false) runs at the end of this method,
        // because a first-page load calls loadMoreListener.setCanLoadMore.
        swipeRecyclerView.initLinearRefreshList(this);
        RxBus.getDefault().register(this);
        adapter = new AppointmentAdapter(getActivity(), this,false);

        swipeRecyclerView.setRecyclerViewAdapter(adapter);

        appointmentPresenter = new MyAppointmentListRequest(tag, this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Scroll-triggered loads are ignored while a refresh is running, so page is not
                // advanced in the middle of a first-page reload.
                if (!swipeRecyclerView.isRefreshing()) loadData(true);
            }
        };
        swipeRecyclerView.addScrollListener(loadMoreListener);
        loadData(false);
    }


    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onRequestStart(String tag) {
        // Shows the spinner for every request, including load-more requests.
        swipeRecyclerView.setRefreshing(true);
    }




    @Override
    public void onRequestFinish(String tag) {
        swipeRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(String tag, String errorCode, String errorMessage) {

        // isAdded guards against touching views or showing toasts once the fragment is detached,
        // for example when a response arrives after the user has left.
        if (isAdded()) {
            if (!loadingMore) {
                showEmptyView(tag);
            } else {
                // A failed load-more stops further scroll loading and leaves page at the failed
                // number; only a refresh, through loadData(false), re-enables loading and resets
                // the page.
                loadMoreListener.setCanLoadMore(false);
                showToast(errorMessage);
            }
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String tag, Object result) {

        if (isAdded()) {
            List<AppointmentBean> appointments = (List<AppointmentBean>) result;

            // An empty first page shows the empty view and stops. An empty load-more undoes the
            // increment from loadData, so if page 3 came back empty, page returns to 2 and the
            // next scroll asks for 3 again.
            if ((appointments == null) || appointments.isEmpty()) {
                if (!loadingMore) {  //没有数据&不是加载更多：空页面
                    showEmptyView(tag);
                    return;
                } else page--;  //没有数据&加载更多：页码不变化
            }

            // noMore ends up true only for a load-more that returned fewer than PAGE_SIZE items,
            // including an empty one; a full page or any first-page load leaves it false.
            noMore = true;
            if ((appointments == null) || (appointments.size() >= AppConstants.PAGE_SIZE)) noMore = false;
            if (!loadingMore) noMore = false;

            // A first page replaces the stored list with the result list itself, and later pages
            // are appended onto that same list object.
            if (loadingMore) {
                this.appointments.addAll(appointments);
            } else {
                this.appointments = appointments;
            }
            // hasHeader is never assigned here, so it is always false.
            showList(this.appointments, loadingMore, hasHeader, noMore);
        }
    }

    @Override
    public void onViewClick(View view, Object data) {
        int viewId = view.getId();
        // For the row, avatar and see-row ids, data must be the AppointmentBean bound to that
        // view, because each branch casts it without checking.
        if (viewId == R.id.public_empty_view) {
            onRefresh();
        }else if (viewId == R.id.appointment_rl) {
            AppointmentBean bean = ((AppointmentBean) data);
            Intent intent = new Intent(getActivity(), AppointmentDetailActivity.class);
            intent.putExtra("appointment_id", bean.getId());
            startActivity(intent);
        }

        else if(viewId==R.id.head_iv){

            AppointmentBean bean = ((AppointmentBean) data);

            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("user_id", bean.getUser_id());
            startActivity(intent);
        }

        else if(viewId==R.id.see_rl){

            AppointmentBean bean = ((AppointmentBean) data);

            Intent intent=new Intent(getActivity(), SeeMyAppointmentActivity.class);
            // isMine is true because this list holds the user's own booked appointments.
            intent.putExtra("isMine",true);
            intent.putExtra("appointment_id",bean.getId());
            startActivity(intent);
        }
        else if(viewId == R.id.public_title_right){
            // The title-bar button opens the publish dialog with 0 as its second argument.
            PublishAppointmentDialog dialog=new PublishAppointmentDialog(getActivity(),0);
            dialog.showDialog();
        }
    }


    private void loadData(boolean isLoadMore) {
        // Must be set before the request starts, since the result handlers read it when the
        // response arrives.
        loadingMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = AppConstants.FIRST_PAGE;
            // A first-page load re-enables scroll loading that an earlier failed or exhausted
            // load-more may have turned off.
            loadMoreListener.setCanLoadMore(true);
        }
        // The user id is read from the application's current user info on every call.
        appointmentPresenter.loadPage(page, AppConstants.PAGE_SIZE, AMTApplication.getUserInfo().getUserId(),appointmentType);

    }


    private void showList(List<AppointmentBean> appointments, boolean loadingMore, boolean hasHeader, boolean noMore) {
        // Hides the empty view and shows the list, reversing what showEmptyView did after an empty
        // or failed first page.
        swipeRecyclerView.setEmptyViewVisibility(View.GONE);
        swipeRecyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        this.appointments = appointments;
        ((AppointmentAdapter) adapter).setAppointments(this.appointments, loadingMore, hasHeader, noMore);
    }

    public void showEmptyView(String action) {

        {
            // Click handling is routed back to this fragment, and onViewClick treats a click on
            // public_empty_view as a refresh.
            swipeRecyclerView.showEmptyView(R.mipmap.no_appointment, "你还没有已订约的约会哦～");
            swipeRecyclerView.setEmptyViewOnClcik(this);
        }
    }

    /**
     * Bus event 81 reloads from the first page on the main thread; this overload takes the event
     * string and delegates to the no-argument onRefresh.
     */
    @RxSubscribe(code = 81, observeOnThread = EventThread.MAIN)
    public void onRefresh(String event) {
        onRefresh();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call so the bus stops delivering events to a destroyed fragment.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Bus event 74 also reloads the list from the first page.
     */
    @RxSubscribe(code = 74, observeOnThread = EventThread.MAIN)
    public void changeStatus(String appoint) {
        onRefresh();
    }

    @Override
    public void initListener() {
    }

}
