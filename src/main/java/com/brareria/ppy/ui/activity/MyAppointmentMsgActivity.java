/*
 * Shows the user's appointment messages as a paged, pull-to-refresh list loaded through
 * CommentListRequest, and lets the user delete them. Paging uses pageNo and loadMore, which
 * onRequestSuccess and onRequestError read to append, replace, show the empty view or turn off
 * load-more. The two tags let those callbacks tell list results from delete results. Deleting
 * needs two steps: the click stores selectedMsg and opens a confirm dialog with code 49, and the
 * bus handler for code 49 then sends the delete. Tapping a row posts the message on code 51 and
 * closes the screen; code 48 reloads the list.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.DeleteCommentRequest;
import com.brareria.ppy.presenter.CommentListRequest;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.AppointmentMsgAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.TitleHintDialog;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;
import com.brareria.ppy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    PublicTitle titleBar;
    PublicSwipeRecyclerView recyclerView;
    AppointmentMsgAdapter adapter;
    List<AppointmentMsgBean> msgList = new ArrayList<>();

    LoadMoreListener loadMoreListener;
    boolean showHeader;
    CommentListRequest appointmentMsgPresenter;
    DeleteCommentRequest delPresenter;
    /**
     * Set by the edit, delete and row clicks. delMsg deletes whichever message was clicked last.
     */
    private AppointmentMsgBean selectedMsg;
    private TitleHintDialog confirmDialog;

    /**
     * Starts at FIRST_PAGE. It goes up for each load-more, goes back on refresh, and goes down
     * again after an empty load-more page.
     */
    int pageNo = AppConstants.FIRST_PAGE;
    boolean loadMore = false, noMore = false;
    String presenterTag = "MyAppointmentMsgPresenter";
    /**
     * Separate tag for the delete request, so the shared callbacks can tell a delete result from a
     * list result.
     */
    String delPresenterTag = "DelAppointmentPresenter";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.init(this);
        StatusBarUtils.setDarkText(this, false);
        RxBus.getDefault().register(this);
        titleBar.setTitleTv("我的约会留言");
        titleBar.getRightTv().setText("添加");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_0184ff));
        recyclerView.initLinearRefreshList(this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a refresh is showing, so two page requests don't run
                // at once.
                if (!recyclerView.isRefreshing()) {
                    loadData(true);
                }
            }
        };
        recyclerView.addScrollListener(loadMoreListener);
        adapter = new AppointmentMsgAdapter(this, this, false);
        recyclerView.setRecyclerViewAdapter(adapter);
        appointmentMsgPresenter = new CommentListRequest(presenterTag, this);
        loadData(false);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(),this);
        ClickUtils.bindClick(titleBar.getRightTv(),this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.public_swipe_recyclerview);
        titleBar = findViewById(R.id.public_title_fl);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_appointment_msg;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.public_title_left:
                finish();
                break;
            case R.id.edit_tv:
                selectedMsg = (AppointmentMsgBean) data;
                Intent intent = new Intent(this, EditAppointmentMsgActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("msg", selectedMsg);
                startActivity(intent);
                break;
            case R.id.public_title_right:
                AppUtils.launchActivity(this, EditAppointmentMsgActivity.class, false);
                break;
            case R.id.tv_delete:
                selectedMsg = (AppointmentMsgBean) data;
                // Code 49 is the bus code delMsg subscribes to, so confirming in the dialog starts
                // the delete. The string "2" is stored as the dialog's result.
                showConfirmDialog(49, getString(R.string.del_msg_hint_title), getString(R.string.del_msg_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
                break;
            case R.id.rl:
                selectedMsg = (AppointmentMsgBean) data;
                RxBus.getDefault().post(51, selectedMsg);
                finish();
                break;
        }
    }

    @RxSubscribe(code = 49, observeOnThread = EventThread.MAIN)
    public void delMsg(String msg) {
        // The delete request object is created on first use and then kept.
        if (delPresenter == null) {
            delPresenter = new DeleteCommentRequest(delPresenterTag, this);
        }
        // isDefault is turned into a string by joining it to an empty string, and is sent together
        // with the message id.
        delPresenter.deleteComment(selectedMsg.getId(), "" + selectedMsg.getIsDefault());
    }

    public void showConfirmDialog(int code, String title, String msg, String cancel, String sure, Object data) {
        // A new dialog is built only when none is showing, so quick repeated taps don't stack
        // dialogs. The field then points to the newest dialog.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new TitleHintDialog(this, code, title, msg, cancel, sure, true);
            confirmDialog.setResult(data);
            confirmDialog.show();
        }
    }

    @Override
    public void onRequestStart(String tag) {
        // Runs for both tags, so a delete also shows the refresh spinner.
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestFinish(String tag) {
        recyclerView.stopRefreshing();
    }

    public void loadData(boolean loadMore) {
        this.loadMore = loadMore;
        if (loadMore) {
            // Starting from FIRST_PAGE, the first load-more asks for FIRST_PAGE + 1.
            pageNo++;
        } else {
            pageNo = AppConstants.FIRST_PAGE;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        appointmentMsgPresenter.loadPage(pageNo, AppConstants.PAGE_SIZE);
    }

    private void showEmptyView(String tag) {
        recyclerView.setRefreshLayoutVisibility(View.GONE);
        recyclerView.showEmptyView(R.mipmap.no_appointment_msg, getString(R.string.no_appointment_msg));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onRequestError(String tag, String errCode, String errMsg) {
        if (isFinishing()) {
            return;
        }
        // A failed delete only shows the error. A failed list load is handled as a first-page
        // failure or a load-more failure, depending on the loadMore flag.
        if (TextUtils.equals(delPresenterTag, tag)) {
            ToastUtils.show(errMsg);
        } else if (TextUtils.equals(presenterTag, tag)) {
            if (!loadMore) {
                showEmptyView(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(errMsg);
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(delPresenterTag, tag)) {
            // After a delete, the list reloads from the first page, so the removed message
            // disappears.
            ToastUtils.show("约会留言已删除");
            onRefresh();
        } else if (TextUtils.equals(presenterTag, tag)) {
            List<AppointmentMsgBean> messages = (List<AppointmentMsgBean>) data;
            // An empty first page shows the empty view. An empty load-more page steps pageNo back
            // so the same page is asked for again next time.
            if (messages == null || messages.isEmpty()) {
                if (!loadMore) {
                    showEmptyView(tag);
                    return;
                } else {
                    pageNo--;
                }
            }
            // a short page while loading more means the end of the list
            noMore = messages != null && messages.size() < AppConstants.PAGE_SIZE && loadMore;
            if (loadMore) {
                msgList.addAll(messages);
            } else {
                // A refresh replaces the list with the returned list itself, and later pages are
                // appended to it.
                msgList = messages;
            }
            showList(msgList, loadMore, showHeader, noMore);
        }
    }

    public void showList(List<AppointmentMsgBean> msgList, boolean loadMore, boolean showHeader, boolean noMore) {
        adapter.setMessages(msgList, loadMore, showHeader, noMore);
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Clears the flag and turns load-more back on before asking for the first page.
        loadMore = false;
        loadMoreListener.setLoadMoreEnabled(true);
        loadData(false);
    }

    /**
     * Any post on code 48 reloads the list from the first page.
     */
    @RxSubscribe(code = 48, observeOnThread = EventThread.MAIN)
    public void refreshMsg(String msg) {
        onRefresh();
    }
}
