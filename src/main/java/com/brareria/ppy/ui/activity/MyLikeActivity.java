/*
 * Lists the users the current user has liked, using BaseListActivity for paging, and lets the user
 * withdraw a like from a row. loadPage sends the list request, and showData hands each result to
 * MyLikeAdapter. A tap on a row's like button queues that row in pendingRows and sends
 * ChangeLikeRequest. onActionSuccess and onActionError each take the oldest queued row off the
 * queue, and only a success also removes that row from the list.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.MyLikeBean;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.MyLikeListRequest;
import com.brareria.ppy.presenter.ChangeLikeRequest;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.MyLikeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends BaseListActivity<MyLikeBean> {

    MyLikeListRequest myLikePresenter;

    ChangeLikeRequest changeLikePresenter;

    /**
     * Index of the last tapped like button, taken from the click result.
     */
    int position;

    // Rows whose like is being withdrawn, in the order the requests were sent.
    List<MyLikeBean> pendingRows = new ArrayList<>();

    String myLikeTag="MyLikeListPresenter";
    String changeLikeTag="ChangeLikePresenter";

    @Override
    protected int getTopBarStyle() {
        return 0;
    }

    @Override
    void initAdapter() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkMode(this, false);
        RxBus.getDefault().register(MyLikeActivity.this);
        titleBar.setTitleTv("我喜欢的");
        adapter = new MyLikeAdapter(this,this);

        swipeRecyclerView.setRecyclerViewAdapter(adapter);

        myLikePresenter=new MyLikeListRequest(myLikeTag,this);

        changeLikePresenter=new ChangeLikeRequest(changeLikeTag,this);

    }

    @Override
    void loadPage(int page) {
        myLikePresenter.loadPage(page,AppConstants.PAGE_SIZE);
    }

    @Override
    void showData(List<MyLikeBean> dataList, boolean isLoadingMore, boolean hasHeader, boolean isLastPage) {
        // Keeps the list last shown, so onItemClick and onActionSuccess index into and remove from
        // the same list the adapter was given.
        this.dataList=dataList;
        ((MyLikeAdapter)adapter).setItems(this.dataList,isLoadingMore,hasHeader,isLastPage);
    }

    @Override
    void onItemClick(View v, Object result) {
        int id=v.getId();
        // Taps on the row body do nothing.
        if(id==R.id.my_like_rl){

        }else if(id==R.id.head_iv){
            MyLikeBean bean=(MyLikeBean)result;
            // A tap on the user's own avatar does nothing; any other avatar opens that user's
            // detail page.
            if(TextUtils.equals(bean.getUser_id(),AMTApplication.getUserInfo().getUserId())){
                return;
            }
            Intent intent=new Intent(this,UserDetailActivity.class);
            intent.putExtra("user_id",bean.getUser_id());
            startActivity(intent);
        }else if(id==R.id.like_status){
            position =(int)result;
            // The row is kept so onActionSuccess removes the same row once the server confirms.
            pendingRows.add(dataList.get(position));
            changeLikePresenter.changeLike(dataList.get(position).getUser_id());
        }
    }

    @Override
    public void onActionError(String errorMsg) {
            // A failed request drops the oldest waiting row from the queue but leaves it in the
            // list.
            pendingRows.remove(0);
            showToast(errorMsg);
    }

    @Override
    public void onActionSuccess(String tag, Object data) {
        // Each reply removes the earliest row still waiting, so two taps before the first reply
        // take off the two rows tapped.
        dataList.remove(pendingRows.remove(0));
        adapter.notifyDataSetChanged();

        // The empty view is shown once the last row is gone.
        if (dataList.size() <= 0) {
            showEmptyView(tag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(MyLikeActivity.this);
    }
}
