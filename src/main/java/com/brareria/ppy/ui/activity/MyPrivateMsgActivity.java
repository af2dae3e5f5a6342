/*
 * Shows the user's saved private-message templates as a paged list with pull-to-refresh and
 * scroll-to-load-more, and lets the user add, edit, delete or pick one. initView binds the views,
 * initData sets up the list, the list request and the RxBus subscription, and then loads the first
 * page; initListener wires the title buttons. Both network requests report back through the shared
 * onRequest callbacks, which use the request tag to tell a list load from a delete. The fields
 * page, isLoadMore and reachedEnd track paging between loadMessages and onRequestSuccess. Deleting
 * goes through a confirmation dialog, whose event (code 53) is handled by delMsg using the message
 * stored in selectedMsg.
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
import com.brareria.ppy.presenter.MsgDeletePresenter;
import com.brareria.ppy.presenter.LetterTemplateListRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.AppointmentMsgAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.TitleHintDialog;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：我的私信内容
 */
public class MyPrivateMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    PublicSwipeRecyclerView recyclerView;

    PublicTitle titleBar;

    AppointmentMsgAdapter adapter;

    LetterTemplateListRequest msgPresenter;

    MsgDeletePresenter deletePresenter;

    /**
     * Holds every message shown so far; a first-page load replaces it with the returned list,
     * while a load-more appends to it.
     */
    List<AppointmentMsgBean> msgList = new ArrayList<>();

    LoadMoreListener scrollListener;

    /**
     * Current page number; incremented before each load-more request and reset to FIRST_PAGE on
     * refresh.
     */
    int page = AppConstants.FIRST_PAGE;
    boolean showHeader;
    boolean isLoadMore = false;
    /**
     * True only after a load-more page came back non-null with fewer than PAGE_SIZE items, which
     * tells the adapter that nothing more follows.
     */
    boolean reachedEnd = false;

    /**
     * Request tags; the onRequest callbacks compare against these to tell which presenter
     * answered.
     */
    String listRequestTag = "GetLetterTemplateListPresenter";
    String deleteRequestTag = "DelLetterPresenter";

    private AppointmentMsgBean selectedMsg;			//当前选中的私信
    private TitleHintDialog confirmDialog;			//通用对话框

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_appointment_msg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this, false);
        RxBus.getDefault().register(this);
        titleBar.setTitleTv("我的私信内容");
        titleBar.getRightTv().setText("添加");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_0184ff));
        recyclerView.initLinearRefreshList(this);
        // Asks for the next page when the list scrolls to its end, but not while the refresh
        // indicator is on, which onRequestStart turns on for every request, so a load-more cannot
        // overlap a running load.
        scrollListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                if(!recyclerView.isRefreshing()) {
                    loadMessages(true);
                }
            }
        };
        recyclerView.addScrollListener(scrollListener);
        adapter = new AppointmentMsgAdapter(this, this, false);
        recyclerView.setRecyclerViewAdapter(adapter);
        msgPresenter = new LetterTemplateListRequest(listRequestTag, this);
        loadMessages(false);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(titleBar.getRightTv(), this);
    }

    @Override
    public void initView(Bundle bundle) {
        recyclerView = findViewById(R.id.public_swipe_recyclerview);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    public void onViewClick(View view, Object o) {
        int clickId = view.getId();
        if(clickId == R.id.public_empty_view) {
            onRefresh();
        }else if(clickId == R.id.public_title_left) {
            finish();
        }else if(clickId == R.id.edit_tv) {
            selectedMsg = (AppointmentMsgBean) o;
            Intent intent = new Intent(this, EditPrivateMsgActivity.class);
            intent.putExtra("isEdit", true);
            intent.putExtra("msg", selectedMsg);
            startActivity(intent);
        }else if(clickId == R.id.public_title_right) {
            AppUtils.launchActivity(this, EditPrivateMsgActivity.class, false);
        }else if(clickId == R.id.tv_delete) {
            selectedMsg = (AppointmentMsgBean) o;
            //弹出删除确认框
            showConfirmDialog(53, getString(R.string.del_msg_hint_title), getString(R.string.del_private_msg_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2");
        }else if(clickId == R.id.rl) {
            // Tapping a row hands the chosen message to whichever subscriber listens on code 51,
            // then closes this screen.
            selectedMsg = (AppointmentMsgBean) o;
            RxBus.getDefault().post(51, selectedMsg);
            finish();
        }
    }

    /**
     * Fired with code 53, the type given to the delete confirmation dialog. The result argument
     * is not used.
     */
    @RxSubscribe(code = 53, observeOnThread = EventThread.MAIN)
    public void delMsg(String result) {
        // The delete presenter is only created the first time a delete is confirmed.
        if(deletePresenter == null) {
            deletePresenter = new MsgDeletePresenter(deleteRequestTag, this);
        }
        // The default flag is sent as a string, e.g. false becomes "false".
        deletePresenter.deleteLetter(selectedMsg.getId(), selectedMsg.getIsDefault()+"");
    }

    public void showConfirmDialog(int type, String dialogTitle, String dialogHint, String btnLeft, String btnRight, Object result) {
        // A new dialog is built only when none is showing, so repeated taps on delete do not stack
        // dialogs.
        if(confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new TitleHintDialog(this, type, dialogTitle, dialogHint, btnLeft, btnRight, true);
            confirmDialog.setResult(result);
            confirmDialog.show();
        }
    }

    @Override
    public void onRequestStart(String tag) {
        // Every request, list or delete, turns on the refresh indicator until onRequestEnd.
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(String tag) {
        recyclerView.stopRefreshing();
    }

    /**
     * loadMore true moves to the next page; false restarts at the first page and turns load-more
     * back on, in case an earlier error or end of data turned it off.
     */
    public void loadMessages(boolean loadMore) {
        isLoadMore = loadMore;
        if(isLoadMore) {
            page++;
        }else {
            page = AppConstants.FIRST_PAGE;
            scrollListener.setLoadMoreEnabled(true);
        }
        msgPresenter.loadPage(page, AppConstants.PAGE_SIZE);
    }

    private void showEmptyView(String tag) {
        recyclerView.setRefreshLayoutVisibility(View.GONE);
        recyclerView.showEmptyView(R.mipmap.no_appointment_msg, getString(R.string.no_private_msg));
        // Clicking the empty view comes back through onViewClick as public_empty_view and triggers
        // onRefresh.
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onRequestError(String tag, String errorCode, String msg) {
        if(!isFinishing()) {
            if(TextUtils.equals(deleteRequestTag, tag)) {
                ToastUtils.show(msg);
            }else if(TextUtils.equals(listRequestTag, tag)) {
                // A failed first-page load shows the empty view; a failed load-more keeps the list
                // and stops further load-more until the next refresh.
                if(!isLoadMore) {
                    showEmptyView(tag);
                } else {
                    scrollListener.setLoadMoreEnabled(false);
                    showError(msg);
                }
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        if(!isFinishing()) {
            if (TextUtils.equals(deleteRequestTag, tag)) {
                ToastUtils.show("私信内容已删除");
                onRefresh();
            }else if (TextUtils.equals(listRequestTag, tag)) {
                List<AppointmentMsgBean> list = (List<AppointmentMsgBean>) result;
                // An empty first page shows the empty view and stops here. An empty load-more page
                // steps page back by one, so the next load-more asks for the same page again.
                if (list == null || list.isEmpty()) {
                    if (!isLoadMore) {
                        showEmptyView(tag);
                        return;
                    }else {
                        page--;
                    }
                }
                // For example, a load-more page holding fewer items than PAGE_SIZE sets reachedEnd
                // to true; a full page, a null list or a first-page load leaves it false.
                reachedEnd = list == null || list.size() >= AppConstants.PAGE_SIZE || !isLoadMore ? false : true;
                if(isLoadMore) {
                    if (list != null) {
                        msgList.addAll(list);
                    }
                }else {
                    // Here list is non-null and non-empty, because the empty case returned above.
                    msgList = list;
                }
                showMessages(msgList, isLoadMore, showHeader, reachedEnd);
            }
        }
    }

    public void showMessages(List<AppointmentMsgBean> msgList, boolean isLoadMore, boolean showHeader, boolean reachedEnd) {
        adapter.setMessages(msgList, isLoadMore, showHeader, reachedEnd);
        // Reverses showEmptyView, which hid the refresh layout.
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        //重置加载更多状态
        scrollListener.setLoadMoreEnabled(true);
        loadMessages(false);
    }

    /**
     * Any sender posting code 54 makes this screen reload from the first page.
     */
    @RxSubscribe(code = 54, observeOnThread = EventThread.MAIN)
    public void refreshMsg(String refresh) {
        onRefresh();
    }
}
