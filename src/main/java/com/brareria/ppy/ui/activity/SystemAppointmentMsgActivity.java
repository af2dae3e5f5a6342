/*
 * Lists appointment messages page by page in a pull-to-refresh list, and hands a tapped message
 * back to other screens over RxBus before closing. loadPage sets the page number and the
 * loadingMore flag, then asks the presenter for that page. The presenter's onLoadSuccess and
 * onLoadError callbacks read loadingMore to decide whether to replace the list, append to it, or
 * show the empty view. Scrolling near the end triggers a load-more through LoadMoreListener unless
 * a refresh is showing. Pull-to-refresh or a tap on the empty view restarts from the first page.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.SystemCommentListRequest;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.SystemMsgAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemAppointmentMsgActivity  extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    PublicSwipeRecyclerView recyclerView;

    PublicTitle title;

    /**
     * Backing list shown by the adapter; it is replaced wholesale on a first-page load and
     * appended to on load-more.
     */
    List<AppointmentMsgBean> messages = new ArrayList<>();

    SystemMsgAdapter adapter;

    SystemCommentListRequest presenter ;

    LoadMoreListener loadMoreListener;

    int page = AppConstants.FIRST_PAGE;

    /**
     * True while the current request is a load-more; the result callbacks read it, so it must be
     * set before the presenter call.
     */
    boolean loadingMore = false;

    /**
     * Passed to the adapter; true only after a load-more returns fewer than PAGE_SIZE items.
     */
    boolean hasNoMore = false;

    /**
     * Never assigned in this class, so it stays false when passed to the adapter.
     */
    boolean hasHeader;

    String presenterTag = "GetSystemAppointmentPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_appointment_msg;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.public_swipe_recyclerview);
        title = findViewById(R.id.public_title_fl);
    }

    @Override
    public void initData() {

        StatusBarUtils.initStatusBar(this);

        StatusBarUtils.StatusBarLightMode(this,false);

        title.setTitleTv("喜欢的留言");

        recyclerView.initLinearRefreshList(this);

        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Skips load-more while the refresh spinner is showing, which also covers a
                // request in flight because onLoadStart turns the spinner on.
                if (!recyclerView.isRefreshing()){
                    loadPage(true);
                }
            }
        };

        recyclerView.addScrollListener(loadMoreListener);

        adapter = new SystemMsgAdapter(this,this,true);

        recyclerView.setRecyclerViewAdapter(adapter);

        presenter = new SystemCommentListRequest(presenterTag,this);

        // Initial first-page load; loadMoreListener must already exist because loadPage(false)
        // re-enables it.
        loadPage(false);

    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(title.getLeftIv(),this);
        ClickUtils.setClickListener(title.getRightTv(),this);
    }

    @Override
    public void onClick(View view, Object o) {
        int id = view.getId();
        if (id == R.id.public_empty_view){
            onRefresh();
        }else if (id == R.id.public_title_left){
            finish();
        }else if (id == R.id.public_title_right){
            AppUtils.launchActivity(this, EditAppointmentMsgActivity.class,false);
        }else if (id == R.id.rl){
            AppointmentMsgBean item = (AppointmentMsgBean) o;
            // Publishes the chosen message on the bus under event code 50 for whichever subscriber
            // listens for it, then closes this screen.
            RxBus.getDefault().post(50, item);
            finish();
        }
    }

    @Override
    public void onLoadStart(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onLoadEnd(String tag) {
        recyclerView.stopRefreshing();
    }

    public void loadPage(boolean loadMore){
        loadingMore = loadMore;
        if (loadMore){
            // Load-more advances the page; a fresh load resets to FIRST_PAGE and re-enables paging
            // that an earlier error may have switched off.
            page ++;
        }else {
            page = AppConstants.FIRST_PAGE;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        presenter.loadPage(page,AppConstants.PAGE_SIZE);
    }

    private void showEmptyView(String tag){
        recyclerView.setRefreshLayoutVisibility(View.GONE);
        recyclerView.showEmptyView(R.mipmap.no_appointment_msg,getString(R.string.no_appointment_msg));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onLoadError(String tag, String code, String msg) {
        if (!isFinishing()){
            // A failed first page leaves nothing to show, so the empty view replaces the list; a
            // failed load-more keeps the current items and stops further paging.
            if (!loadingMore){
                showEmptyView(tag);
            }else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(msg);
            }

        }
    }

    @Override
    public void onLoadSuccess(String tag, Object data) {
        if (!isFinishing()){

            List<AppointmentMsgBean> list = (List<AppointmentMsgBean>) data;


            if (list == null || list.isEmpty()) {
                if (!loadingMore) {
                    showEmptyView(tag);
                    return;
                }else {
                    // An empty load-more page rolls the counter back so the next scroll asks for
                    // the same page again instead of skipping ahead.
                    page--;
                }
            }

            // Only a load-more can mark the end: a load-more returning fewer items than PAGE_SIZE
            // sets hasNoMore true, while a short first page leaves it false.
            hasNoMore = (list == null || list.size() >= AppConstants.PAGE_SIZE || !loadingMore) ? false : true;

            if (loadingMore) {
                messages.addAll(list);
            } else {
                // The presenter's list becomes the backing list, so later load-more pages are
                // appended to it.
                messages = list;
            }
            showList(messages, loadingMore, hasHeader, hasNoMore);

        }
    }

    public void showList(List<AppointmentMsgBean> data, boolean loadingMore, boolean hasHeader, boolean hasNoMore){
        adapter.setData(data,loadingMore,hasHeader,hasNoMore);
        // Hides any empty view left from an earlier empty or failed load once there is data.
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }


    @Override
    public void onRefresh() {
        loadingMore = false;
        loadMoreListener.setLoadMoreEnabled(true);
        loadPage(false);
    }
}
