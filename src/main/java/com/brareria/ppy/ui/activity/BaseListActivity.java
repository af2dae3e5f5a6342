/*
 * Drives a paged, pull-to-refresh list screen. Subclasses supply the adapter, the page loader, the
 * item rendering and item clicks, while this class keeps the page counter and the merged data. A
 * refresh or first load resets the page to FIRST_PAGE and calls loadPage. Scrolling to the end
 * through the LoadMoreListener raises the page and calls loadPage again. Results come back through
 * onRequestSuccess or onRequestError: list tags update the list or show a tag-specific empty view,
 * and a few action tags go to onActionSuccess and onActionError instead. The isLoadMore flag set
 * by the last request decides how each result is applied.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;

import java.util.List;

/**
 * 带有列表页面的标题
 *
 * @param <T> 关联bean
 */

public abstract class BaseListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    PublicTitle titleBar;
    PublicSwipeRecyclerView swipeRecyclerView;

    /**
     * Index of the last requested page. requestData raises it by one for load-more and resets it
     * on refresh, and an empty load-more result steps it back.
     */
    int page = AppConstants.FIRST_PAGE;
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    LoadMoreListener loadMoreListener;
    /**
     * Mode of the request in flight, read by both result callbacks. True appends to dataList;
     * false replaces it or shows the empty view.
     */
    boolean isLoadMore = false;
    /**
     * Items shown so far. On refresh it becomes the list object returned by the request, and on
     * load-more later pages are appended to it.
     */
    List<T> dataList;
    boolean hasHeader;
    boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list;
    }



    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        swipeRecyclerView = findViewById(R.id.public_swipe_recyclerview);
    }

    @Override
    public void initData() {
        // Passes this activity as the refresh listener, so pull-to-refresh lands in onRefresh.
        swipeRecyclerView.initLinearRefreshList(this);
        initAdapter();
        // The listener must exist before requestData(false) below, because a refresh calls
        // setLoadMoreEnabled on it.
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Skips paging while a refresh is running, so a page bump cannot interleave with a
                // reset to the first page.
                if (!swipeRecyclerView.isRefreshing())
                    requestData(true);
            }
        };
        swipeRecyclerView.addScrollListener(loadMoreListener);
        requestData(false);
    }

    abstract void initAdapter();

    @Override
    public void onRefresh() {
        requestData(false);
    }

    @Override
    public void onRequestStart(String tag) {
        swipeRecyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(String tag) {
        swipeRecyclerView.stopRefreshing();
    }

    @Override
    public void onRequestError(String tag, String errorCode, String errorMsg) {
        if (!isFinishing()) {
            if (TextUtils.equals("cancelBlock", tag)) {
                onActionError(errorMsg);
            } else if (TextUtils.equals("ChangeLikePresenter", tag)) {
                onActionError(errorMsg);
            } else {
                // A failed first page or refresh shows the empty view for that tag, and tapping it
                // triggers a refresh. A failed load-more turns paging off until the next refresh
                // re-enables it.
                if (!isLoadMore) {
                    showEmptyView(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(errorMsg);
                }
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals("cancelBlock", tag)) {
                onActionSuccess(tag, data);
            } else if (TextUtils.equals("ChangeLikePresenter", tag)) {
                onActionSuccess(tag, data);
            } else if (TextUtils.equals("GetBrowseAppointmentUserListPresenter", tag)) {
                onActionSuccess(tag, data);
            } else {
                // Any tag not matched above is treated as a list result, so data is expected to be
                // a List<T>.
                List<T> dataList = (List<T>) data;
                if (dataList == null || dataList.isEmpty()) {
                    if (!isLoadMore) {
                        showEmptyView(tag);
                        return;
                    } else {
                        // Steps the counter back so the next scroll-triggered load asks for the
                        // same page again rather than skipping past it.
                        page--;
                    }
                }
                // True only for a non-null load-more page shorter than PAGE_SIZE; a first page or
                // refresh always gives false. Example: with isLoadMore true, an empty list has
                // size 0, which is below PAGE_SIZE, so noMoreData becomes true.
                noMoreData = (dataList == null || dataList.size() >= AppConstants.PAGE_SIZE || !isLoadMore) ? false : true;
                if (isLoadMore) {
                    this.dataList.addAll(dataList);
                } else {
                    this.dataList = dataList;
                }
                onDataReady(this.dataList, isLoadMore, hasHeader, noMoreData);
            }
        }
    }

    /**
     * Empty hooks that subclasses override to handle the non-list action tags routed above.
     */
    public void onActionSuccess(String tag, Object o) {

    }

    public void onActionError(String errorMsg) {

    }

    @Override
    public void initListener() {
        ClickUtils.setDebouncedClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onViewClick(View view, Object o) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_empty_view) {
            // Tapping the empty view, wired in showEmptyView, retries from the first page.
            onRefresh();
        } else {
            onItemClick(view, o);
        }
    }

    /**
     * Stores the mode before loadPage so the later callbacks know whether to append or replace. A
     * refresh also re-enables paging that an earlier load-more error turned off.
     */
    private void requestData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = AppConstants.FIRST_PAGE;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        loadPage(page);
    }

    abstract void loadPage(int page);

    abstract void showData(List<T> showList, boolean isLoadMore, boolean hasHeader, boolean noMoreData);

    abstract void onItemClick(View view, Object o);

    private void onDataReady(List<T> showList, boolean isLoadMore, boolean hasHeader, boolean noMoreData) {
        // Hides any empty view left by an earlier failure before the subclass renders the list.
        swipeRecyclerView.setEmptyViewVisibility(View.GONE);
        swipeRecyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        showData(showList, isLoadMore, hasHeader, noMoreData);
    }


    /**
     * Picks image and text by request tag. An unknown tag changes no content, but the empty view
     * still gets this activity as its click listener.
     */
    public void showEmptyView(String interfaceTag) {
        if (TextUtils.equals(interfaceTag, "LikeMeListPresenter")) {
            swipeRecyclerView.showEmptyView(R.mipmap.no_like, "还没有人喜欢你\n快去发布约会让更多的人喜欢你吧~");
        } else if (TextUtils.equals(interfaceTag, "MyLikeListPresenter")) {
            swipeRecyclerView.showEmptyView(R.mipmap.no_like, "你还没有喜欢的人\n快去发布约会，约会你喜欢的人吧~");
        } else if (TextUtils.equals(interfaceTag, "LookMeListPresenter")) {
            swipeRecyclerView.showEmptyView(R.mipmap.no_see_me, "还没有人看过你\n快去发布约会让更多的人看到你吧~");
        } else if (TextUtils.equals(interfaceTag, "blockList")) {
            Spannable builder = new SpannableString("黑名单为空\n拉黑后，你将不会再收到对方发来的信息\n对话记录将被永久删除");
            // The span range 0 to 6 covers the first line and its line break, drawing it at 15dp
            // in the lighter color above the smaller explanation lines.
            builder.setSpan(new AbsoluteSizeSpan(15, true), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_cdcbdf)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            swipeRecyclerView.showEmptyView(R.mipmap.no_block, builder);
        } else if (TextUtils.equals(interfaceTag, "MyAppointmentListPresenter")) {
            swipeRecyclerView.showEmptyView(R.mipmap.no_appointment, getResources().getString(R.string.no_home_data));
        } else if (TextUtils.equals(interfaceTag, "MeAccountOrderListPresenter")) {
            swipeRecyclerView.showEmptyView(R.mipmap.no_pibi_detail, "你还没有账单记录哦~");
        } else if (TextUtils.equals(interfaceTag, "GetBrowseAppointmentUserListPresenter")) {
            swipeRecyclerView.showEmptyView(R.mipmap.no_appointment, "还没有人看过TA的约会哦~");
        }
        swipeRecyclerView.setEmptyViewOnClcik(this);
    }


}
