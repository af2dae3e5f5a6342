/*
 * Lists the private messages the user has received in a paged, pull-to-refresh list. initData sets
 * up the list, the load-more scroll listener, the adapter and the request, then loads the first
 * page. loadData keeps page and loadingMore up to date, and onSuccess or onError use them to
 * replace or append to msgList, or to fall back to the empty view. Tapping a message opens its
 * detail screen if it has been read or the user is a VIP; otherwise it shows the VIP payment
 * dialog. Tapping another user's avatar opens that user's profile.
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
import com.brareria.ppy.presenter.ReceivedLetterListRequest;
import com.brareria.ppy.ui.adapter.MsgAdapter;
import com.brareria.ppy.ui.activity.MsgDetailActivity;
import com.brareria.ppy.ui.activity.UserDetailActivity;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.dialog.VipPayDialog;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的私信
 */
public class MsgListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    PublicSwipeRecyclerView recyclerView;
    MsgAdapter msgAdapter;
    /**
     * Starts empty, is replaced by the result list on each first-page load, and is appended to on
     * each load-more.
     */
    List<MsgBean> msgList = new ArrayList<>();

    ReceivedLetterListRequest msgPresenter;
    /**
     * Page requested next: FIRST_PAGE after a refresh, plus one per load-more, minus one when a
     * load-more returns nothing.
     */
    int page = AppConstants.FIRST_PAGE;
    /**
     * Tells the result handlers whether the last request was a load-more, so they know whether to
     * append or replace.
     */
    boolean loadingMore = false;
    LoadMoreListener loadMoreListener;
    boolean noMore = false;
    boolean hasHeader;

    String tag="MsgPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_receive_msg;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        recyclerView=contentView.findViewById(R.id.public_swipe_recyclerview);


    }

    @Override
    protected void initData() {
        recyclerView.initLinearRefreshList(this);
        // Created before the first loadData call, which needs it to reset load-more on a
        // first-page load.
        loadMoreListener =new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped during a refresh so the page counter is not bumped while
                // page one is reloading.
                if (!recyclerView.isRefreshing()) loadData(true);
            }
        };
        recyclerView.addScrollListener(loadMoreListener);
        msgAdapter=new MsgAdapter(getActivity(),this,0);

        recyclerView.setRecyclerViewAdapter(msgAdapter);
        msgPresenter=new ReceivedLetterListRequest(tag,this);

        loadData(false);
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onViewClick(View view, Object data) {
        int viewId=view.getId();
        if (viewId==R.id.public_empty_view){  //空页面
            onRefresh();
        }else if(viewId==R.id.msg_rl){  //私信
            MsgBean bean=((MsgBean)data);
            // Messages already read open directly; unread ones need the current user to be a VIP,
            // checked against the cached user info at click time.
            if(bean.getIs_read()==1){  //已经查看过的
                Intent intent=new Intent(getActivity(), MsgDetailActivity.class);
                intent.putExtra("msg_id",bean.getId());
                intent.putExtra("head",bean.getHead_img());
                // Age and nickname are passed as String extras by appending an empty string; sex
                // and the message id go in unchanged.
                intent.putExtra("age",bean.getAge()+"");
                intent.putExtra("sex",bean.getSex());
                intent.putExtra("name",bean.getNickname()+"");
                intent.putExtra("isMine",false);
                startActivity(intent);
            }else{  //没查看过的
                if(AMTApplication.getUserInfo().getIs_vip()==1){
                    Intent intent=new Intent(getActivity(), MsgDetailActivity.class);
                    intent.putExtra("isMine",false);
                    intent.putExtra("head",bean.getHead_img());
                    intent.putExtra("age",bean.getAge()+"");
                    intent.putExtra("name",bean.getNickname()+"");
                    intent.putExtra("sex",bean.getSex());
                    intent.putExtra("msg_id",bean.getId());
                    startActivity(intent);
                }else{
                    // Non-VIP users opening an unread message get the VIP payment dialog with code
                    // 22 instead of the detail screen.
                    VipPayDialog dialog=new VipPayDialog(getActivity(),22);
                    dialog.showDialog();
                }
            }

        }else if(viewId==R.id.head_iv){
            MsgBean bean=((MsgBean)data);

            // Tapping your own avatar does nothing; TextUtils.equals also returns true when both
            // ids are null.
            if(TextUtils.equals(bean.getUser_id(),AMTApplication.getUserInfo().getUserId())){
                return;
            }

            Intent intent=new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("user_id",bean.getUser_id());
            startActivity(intent);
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

    public void loadData(boolean isLoadMore){
        // Set before the request so the response handlers can tell which kind of load they are
        // finishing.
        loadingMore=isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = AppConstants.FIRST_PAGE;
            // A first-page load turns scroll loading back on after an earlier failure had disabled
            // it.
            loadMoreListener.setCanLoadMore(true);
        }
        msgPresenter.loadPage(page,AppConstants.PAGE_SIZE);
    }

    private void showEmptyView(String action) {
        // Hides the list container and shows the empty image and text; showList undoes both.
        recyclerView.setRefreshLayoutVisibility(View.GONE);
        recyclerView.showEmptyView(R.mipmap.no_receive_msg, getString(R.string.no_receive_msg));
        recyclerView.setEmptyViewOnClcik(this);
    }


    @Override
    public void onError(String tag, String errorCode, String errorMessage) {
        if (isAdded()) {
            // A failed first page shows the empty view. A failed load-more keeps the current rows,
            // shows the error text and stops scroll loading until the next refresh.
            if (!loadingMore) {
                showEmptyView(tag);
            } else {
                loadMoreListener.setCanLoadMore(false);
                showToast(errorMessage);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String tag, Object result) {
        if (isAdded()) {
            List<MsgBean> msgRecords = (List<MsgBean>) result;
            // With no rows, a first page shows the empty view. A load-more rolls page back, so an
            // empty page 4 leaves page at 3 and the next scroll requests 4 again.
            if ((msgRecords == null) || msgRecords.isEmpty()) {
                if (!loadingMore) {  //没有数据&不是加载更多：空页面

                    showEmptyView(tag);
                    return;

                } else page--;  //没有数据&加载更多：页码不变化
            }
            // noMore is true only when a load-more brings back fewer than PAGE_SIZE rows. A full
            // page, or any first page, leaves it false so the adapter can keep offering more.
            noMore = true;
            if ((msgRecords == null) || (msgRecords.size() >= AppConstants.PAGE_SIZE)) noMore = false;
            if (!loadingMore) noMore = false;
            if (loadingMore) msgList.addAll(msgRecords);
            else msgList = msgRecords;
            // hasHeader is never assigned here, so it is always false.
            showList(msgList, loadingMore, hasHeader, noMore);
        }

    }

    public void showList(List<MsgBean> msgList, boolean loadingMore, boolean hasHeader, boolean noMore) {
        // Passes the whole accumulated list together with the paging flags; the adapter decides
        // how to render appended rows and the end-of-list state.
        msgAdapter.setData(msgList, loadingMore, hasHeader, noMore);
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadingMore=false;
        loadMoreListener.setCanLoadMore(true);
        loadData(false);
    }
}
