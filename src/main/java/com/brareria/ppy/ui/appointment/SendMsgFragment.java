/*
 * Shows the current user's own messages as a paged list with pull-to-refresh and
 * scroll-to-load-more. initData wires the list, adapter and request, then loads the first page.
 * Each request reports back through the show/hide loading and load success/failure callbacks. The
 * fields page, loadMore and msgs carry state between a request and its callback, and that state
 * decides whether the callback replaces or appends rows and whether it shows the empty view or an
 * error toast.
 */
package com.brareria.ppy.ui.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.MsgBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.SentLetterListRequest;
import com.brareria.ppy.ui.adapter.MsgAdapter;
import com.brareria.ppy.ui.activity.MsgDetailActivity;
import com.brareria.ppy.ui.activity.UserDetailActivity;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的消息列表
 */
public class SendMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows handed to the adapter; a first-page result replaces this reference and a next-page
     * result is appended to it.
     */
    List<MsgBean> msgs = new ArrayList<>();
    /**
     * Page number of the latest request; it is incremented before a next-page request and stepped
     * back when that page comes back empty.
     */
    int page = AppConstants.FIRST_PAGE;
    MsgAdapter adapter;
    /**
     * Whether the request in flight is a next-page load; the success and failure callbacks read it
     * to choose their branch.
     */
    boolean loadMore = false;
    boolean hasHeader;
    LoadMoreListener loadMoreListener;
    /**
     * Set only after a next-page load that returned fewer than PAGE_SIZE items, and passed to the
     * adapter.
     */
    boolean noMore = false;
    PublicSwipeRecyclerView recyclerView;
    SentLetterListRequest model;
    /**
     * Passed to SentLetterListRequest, and handed back as the tag in the load and loading callbacks.
     */
    String tag = "MsgPresenter";

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.public_swipe_recyclerview);
    }

    @Override
    protected void initData() {
        recyclerView.initLinearRefreshList(this);
        // The listener must exist before the loadData(false) call below, because loadData(false)
        // calls setLoadMoreEnabled on it.
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Skips load-more while a pull refresh is running, so page is not bumped on top of
                // a first-page reload.
                if (!recyclerView.isRefreshing()) {
                    loadData(true);
                }
            }
        };
        recyclerView.addScrollListener(loadMoreListener);
        adapter = new MsgAdapter(getActivity(), this, 1);
        recyclerView.setRecyclerViewAdapter(adapter);
        model = new SentLetterListRequest(tag, this);
        loadData(false);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Dispatches on the clicked view's id. The empty view retries through onRefresh, the message
     * row opens its detail screen, and the avatar opens the author's profile.
     */
    @Override
    public void onItemClick(View view, Object object) {
        int id = view.getId();
        if (id == R.id.public_empty_view) {
            onRefresh();
        }else if (id == R.id.msg_rl) {
            MsgBean msgBean = (MsgBean) object;
            Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
            intent.putExtra("isMine", true);
            intent.putExtra("head", msgBean.getHead_img());
            // The string concatenation sends age as a String extra, so an age of 25 is sent as
            // "25".
            intent.putExtra("age", "" + msgBean.getAge());
            intent.putExtra("sex", msgBean.getSex());
            intent.putExtra("name", "" +msgBean.getNickname());
            intent.putExtra("msg_id", msgBean.getId());
            startActivity(intent);
        } else if (id == R.id.head_iv) {
            MsgBean msgBean = (MsgBean) object;
            // Clicking your own avatar does nothing.
            if (TextUtils.equals(msgBean.getUser_id(), AMTApplication.getUserInfo().getUserId())) {
                return;
            }
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("user_id", msgBean.getUser_id());
            startActivity(intent);
        }
    }

    @Override
    public void showLoading(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        recyclerView.stopRefreshing();
    }

    /**
     * 加载数据
     *
     * @param isLoadMore 是否加载下一页
     */
    public void loadData(boolean isLoadMore) {
        // For example, from FIRST_PAGE a call with true requests FIRST_PAGE + 1. A call with false
        // resets to FIRST_PAGE and re-enables the load-more that a failed next-page load may have
        // turned off.
        loadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = AppConstants.FIRST_PAGE;
            loadMoreListener.setLoadMoreEnabled(true);
        }

        model.loadPage(page, AppConstants.PAGE_SIZE);
    }

    /**
     * Hides the list and shows the empty view. Its click comes back to onItemClick as
     * public_empty_view, which triggers a refresh.
     */
    private void showEmpty(String tag) {
        recyclerView.setRefreshLayoutVisibility(View.GONE);
        recyclerView.showEmptyView(R.mipmap.no_send_msg, getString(R.string.no_send_msg));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onLoadFailed(String tag, String result, String errorMessage) {
        // The callback can arrive after the fragment is detached, and showEmpty calls getString,
        // which needs an attached fragment.
        if (!isAdded()) {
            return;
        }

        // A failed first page shows the empty view. A failed next page keeps the current rows,
        // stops further load-more and shows the error text.
        if (!loadMore) {
            showEmpty(tag);
        } else {
            loadMoreListener.setLoadMoreEnabled(false);
            showMessage(errorMessage);
        }
    }

    @Override
    public void onLoadSuccess(String tag, Object object) {
        if (!isAdded()) {
            return;
        }

        // Unchecked cast; the request is expected to deliver a List of MsgBean.
        List<MsgBean> msgBeans = (List<MsgBean>) object;
        if (msgBeans == null || msgBeans.isEmpty()) {
            if (!loadMore) {
                showEmpty(tag);
                return;
            } else {
                // Steps back so the next scroll asks for the same page again.
                page--;
            }
        }

        // 加载下一页时不足一页，说明已到最后一页
        noMore = msgBeans != null && msgBeans.size() < AppConstants.PAGE_SIZE && loadMore;

        if (!loadMore) {
            msgs = msgBeans;
        } else {
            msgs.addAll(msgBeans);
        }
        showList(msgs, loadMore, hasHeader, noMore);
    }

    /**
     * Pushes the rows to the adapter and swaps the empty view back out for the list.
     */
    public void showList(List<MsgBean> data, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        adapter.setData(data, isLoadMore, hasHeader, noMore);
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // loadData(false) also re-enables load-more, so the state is reset before the request
        // starts.
        loadMore = false;
        loadMoreListener.setLoadMoreEnabled(true);
        loadData(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_msg;
    }
}
