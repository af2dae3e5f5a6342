/*
 * Lists blocked users page by page, with loading and paging driven by the base list activity
 * through loadPage and showData. Tapping a row toggles its selection and enables the title bar's
 * remove action while anything is selected. Pressing that action gathers the selected users and
 * shows a confirm dialog. The confirmation arrives on bus code 25 and sends the unblock request. A
 * successful unblock drops those rows from the local list, or shows the empty view when none
 * remain.
 */
package com.brareria.ppy.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.Block;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.UnblockRequest;
import com.brareria.ppy.presenter.BlacklistRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.BlockAdapter;
import com.brareria.ppy.ui.dialog.BlockDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.brareria.ppy.util.StatusBarUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BlockListActivity extends BaseListActivity<Block> {

    BlacklistRequest blockPresenter;
    UnblockRequest unblockPresenter;

    String blockListTag = "blockList";

    String cancelBlockTag = "cancelBlock";

    /**
     * Snapshot of the rows chosen at the last press of the remove action, later removed from
     * dataList on success.
     */
    List<Block> selectedBlocks = new ArrayList<>();

    /**
     * Selected user ids, each followed by "|"; ids 12 and 34 give "12|34|", trimmed to "12|34"
     * before sending.
     */
    String selectedIds = "";

    /**
     * Counts the rows currently selected, as toggled in onItemClick; it decides whether the remove
     * action is enabled.
     */
    int selectedCount = 0;

    @Override
    void initAdapter() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkFont(this, false);
        RxBus.getDefault().register(this);
        titleBar.setTitleTv(getString(R.string.block_title));
        titleBar.setRightText(0, getString(R.string.block_remove));
        titleBar.getRightTv().setEnabled(false);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_91909e));
        adapter = new BlockAdapter(this, this);
        swipeRecyclerView.setRecyclerViewAdapter(adapter);
        blockPresenter = new BlacklistRequest(blockListTag, this);
        //点击限制：1秒以内
        RxView.clicks(titleBar.getRightTv())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) {
                        // Rebuilds the id string and snapshot from the rows' own selection flags
                        // on each press instead of trusting selectedCount.
                        if (dataList == null || dataList.isEmpty()) {
                            return;
                        }
                        selectedIds = "";
                        selectedBlocks.clear();
                        for (Block block : dataList) {
                            if (block.isSel()) {
                                selectedIds += block.getUserId();
                                selectedIds += "|";
                                selectedBlocks.add(block);
                            }
                        }
                        // An empty string means no row is selected, so the user gets a hint
                        // instead of the dialog.
                        if (TextUtils.isEmpty(selectedIds)) {
                            showToast(R.string.block_remove_hint);
                        } else {
                            showUnblockDialog();
                        }

                    }
                });
    }

    @Override
    void loadPage(int pageIndex) {
        // Requests one page of PAGE_SIZE rows for the given index from the blacklist request.
        blockPresenter.fetchPage(true, pageIndex, AppConstants.PAGE_SIZE);
    }

    @Override
    void showData(List<Block> blocks, boolean isLoadMore, boolean hasHeader, boolean noMoreData) {
        ((BlockAdapter) adapter).setBlocks(blocks, isLoadMore, hasHeader, noMoreData);
    }

    @Override
    void onItemClick(View v, Object data) {
        if (v.getId() == R.id.item_block_rl) {
            // The click data is the row position, used as an index into dataList.
            int i = (int) data;
            Block block = dataList.get(i);
            if (block.isSel()) {
                selectedCount--;
                block.setSel(false);
            } else {
                selectedCount++;
                block.setSel(true);
            }
            // The remove action is enabled and highlighted only while at least one row is
            // selected.
            if (selectedCount > 0) {
                titleBar.getRightTv().setEnabled(true);
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_0184ff));
            } else {
                titleBar.getRightTv().setEnabled(false);
                titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_91909e));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActionError(String message) {
        showToast(message);
    }

    @Override
    public void onActionSuccess(String tag, Object result) {
        // Removes the snapshot taken when the dialog was opened, not the rows selected now.
        dataList.removeAll(selectedBlocks);
        if (dataList.isEmpty()) {
            titleBar.getRightTv().setEnabled(false);
            titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_91909e));
            showEmptyView(blockListTag);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showUnblockDialog() {
        // Created with code 25, which is the bus code that dialogCode listens on.
        BlockDialog dialog = new BlockDialog(this, 25, 2);
        dialog.show();
    }

    @RxSubscribe(code = 25, observeOnThread = EventThread.MAIN)
    public void dialogCode(String h) {
        unblockSelected();
    }

    private void unblockSelected() {
        // 去掉末尾的分隔符
        selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
        // The unblock request object is created on first use and then reused.
        if (unblockPresenter == null) {
            unblockPresenter = new UnblockRequest(cancelBlockTag, this);
        }
        unblockPresenter.unblock(true, selectedIds);
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }
}
