/*
 * Shows the user's submitted feedback in a paged list with pull-to-refresh, and opens a tapped
 * feedback image full screen with a shared-element transition. initData builds the adapter and the
 * scroll listener, then loadFeedbacks asks FeedbackListRequest for a page. The reply comes back
 * through onLoadSuccess or onLoadFail, which tell a first page from a later one by the
 * isLoadingMore flag set just before the request. When the viewer returns, onActivityReenter
 * stores its extras, and the exit callback installed on each successful load uses them to remap
 * the shared element to the image the viewer last showed. An RxBus event with code 75 reloads the
 * list from the first page.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.FeedBack;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.FeedbackListRequest;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.MyFeedbackAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.PublicSwipeRecyclerView;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.callback.ViewCallback;

import java.util.List;
import java.util.Map;

public class MyFeedBackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    PublicTitle titleBar;
    PublicSwipeRecyclerView recyclerView;
    TextView feedbackButton;

    MyFeedbackAdapter feedBackAdapter;
    List<FeedBack> feedBackList;
    FeedbackListRequest feedBackPresenter;
    LoadMoreListener loadMoreListener;

    /**
     * Set by loadFeedbacks on every request and read by the load callbacks, so it describes only
     * the most recent request.
     */
    boolean isLoadingMore;
    boolean isLastPage;

    String feedBackTag = "myFeedback";

    /**
     * Current page number: loadFeedbacks increments it for a load-more and resets it to the first
     * page on a refresh.
     */
    int page=AppConstants.FIRST_PAGE;

    boolean showHeader=false;

    //页面回退时的参数
    private Bundle sharedBundle;
    /**
     * Row index of the tapped image, and below it the tapped view; the exit shared-element
     * callback uses both to find the view to return to.
     */
    private int clickedPosition;
    private View clickedView;

    @Override
    public void bindViews(Bundle savedInstanceState) {

        titleBar=findViewById(R.id.public_title_fl);
        recyclerView=findViewById(R.id.public_swipe_recyclerview);
        feedbackButton=findViewById(R.id.public_btn_tv_feedback);

    }

    @Override
    public void initData() {

        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkMode(this, false);
        // Registering lets refreshFeedback receive its event; onDestroy unregisters.
        RxBus.getDefault().register(MyFeedBackActivity.this);

        recyclerView.initLinearRefreshList(this);

        titleBar.setTitleTv("我的反馈");

        GradientUtils.setGradient(feedbackButton,0,0,50,0,R.color.color_ff1bc7,
                R.color.color_9418f4,R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT
        );

        feedBackAdapter=new MyFeedbackAdapter(MyFeedBackActivity.this, new ViewCallback() {
                @Override
                public void onViewClick(View view, Object result) {
                    // The adapter passes an "imageIndex|rowIndex" string: the part after the bar
                    // is the feedback row and the part before it is the image within that row, so
                    // "2|5" opens row 5 at its third image.
                    clickedPosition=Integer.parseInt(((String)result).split("\\|")[1]);
                    clickedView=view;

                    Intent intent=new Intent(MyFeedBackActivity.this, TouchImageViewActivity.class);
                    // Passes the row's whole bar-separated image URL string; the viewer gets the
                    // starting index separately as "position".
                    intent.putExtra("images", feedBackList.get(Integer.parseInt(((String)result).split("\\|")[1])).getImg_url());
                    intent.putExtra("position",Integer.parseInt(((String)result).split("\\|")[0]));
                    // The transition name is the URL of the tapped image, taken from that row's
                    // bar-separated list at the image index, so the viewer can match the same
                    // name.
                    Bundle bundle= ActivityOptionsCompat.
                            makeSceneTransitionAnimation(MyFeedBackActivity.this,view,feedBackList.get(Integer.parseInt(((String)result).split("\\|")[1])).getImg_url().split("\\|")[Integer.parseInt(((String)result).split("\\|")[0])]).toBundle();

                    ActivityCompat.startActivity(MyFeedBackActivity.this, intent, bundle);

                }
            });

        recyclerView.setRecyclerViewAdapter(feedBackAdapter);

        // Requests the next page when scrolling reaches the end, but not while a pull-to-refresh
        // is running, so a refresh and a load-more are not in flight together.
        loadMoreListener=new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                if (!recyclerView.isRefreshing()) {
                    loadFeedbacks(true);
                }
            }
        };

        recyclerView.addScrollListener(loadMoreListener);

        feedBackPresenter=new FeedbackListRequest(feedBackTag,this);

        // Initial load of the first page.
        loadFeedbacks(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfeedback;
    }

    @Override
    protected int getTopBarStyle() {return 0;}


    @Override
    public void onRefresh() {
        // Dropping stored reenter extras keeps the exit callback from remapping to a view from the
        // old list.
        sharedBundle=null;
        loadFeedbacks(false);
    }

    @Override
    public void showLoading(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        recyclerView.stopRefreshing();
    }

    @Override
    public void onLoadFail(String tag, String code, String message) {
        // Only replies for this screen's tag are handled, and none once the activity is finishing.
        if (!isFinishing() && TextUtils.equals(tag, feedBackTag) ) {
            // A failed first page shows the empty view; a failed later page turns off further
            // load-more and shows the message.
            if(!isLoadingMore){
                showEmptyView();
            }else {
                loadMoreListener.setHasMore(false);
                showToast(message);
            }
        }
    }

    @Override
    public void onLoadSuccess(String tag, Object data) {
        if (!isFinishing() && TextUtils.equals(tag, feedBackTag)) {
            List<FeedBack> newList = (List<FeedBack>) data;
            // An empty page during load-more undoes the page increment, so the next scroll asks
            // for the same page number again; an empty first page shows the empty view.
            if (newList == null || newList.isEmpty()) {
                if (!isLoadingMore) {
                    showEmptyView();
                }else {
                    page--;
                }
                return ;
            }
            // True only for a load-more page holding fewer than PAGE_SIZE items; a short first
            // page is never marked last. If PAGE_SIZE were 10, a load-more returning 4 items sets
            // it, while a first page of 4 leaves it false.
            isLastPage = (newList == null || newList.size() >= AppConstants.PAGE_SIZE?false:isLoadingMore);

            if (isLoadingMore) {
                // Load-more appends to the held list; a refresh replaces it with the received list
                // object.
                feedBackList.addAll(newList);
            }else {
                feedBackList = newList;
            }
            updateList(feedBackList, isLoadingMore,showHeader,isLastPage);
            // Reinstalled after each load so it reads the current list. On return from the viewer,
            // the mapping becomes one entry: the URL of the image at the returned index mapped to
            // the child at that index in the tapped view's grandparent RecyclerView. The extras
            // are then cleared, so a later exit uses the default mapping.
            ActivityCompat.setExitSharedElementCallback(MyFeedBackActivity.this,new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names,
                                                Map<String, View> sharedElements) {
                    if (sharedBundle!=null) {
                        int index = sharedBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        sharedElements.put(feedBackList.get(clickedPosition).getImg_url().split("\\|")[index],((RecyclerView)clickedView.getParent().getParent()).getChildAt(index));
                        sharedBundle=null;
                    }
                }
            });

        }

    }

    @Override
    protected void bindListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(),this);
        ClickUtils.setOnClick(feedbackButton,this);
    }

    @Override
    public void onViewClick(View v, Object option) {
        // Handles the title's back button, a tap on the empty view (wired in showEmptyView) as a
        // refresh, and the feedback button, which opens FeedBackActivity.
        int vId=v.getId();
        if(vId==R.id.public_title_left){
            finish();
        }else if(vId==R.id.public_empty_view){
            onRefresh();
        }else if(vId==R.id.public_btn_tv_feedback){
            AppUtils.launchActivity(this,FeedBackActivity.class,false);
        }
    }

    /**
     * Stores the mode for the callbacks and moves the page; a refresh also re-enables load-more,
     * which a failed later page turns off.
     */
    private void loadFeedbacks(boolean isLoadingMore) {
        this.isLoadingMore=isLoadingMore;
        if(isLoadingMore) {
            page++;
        }else {
            page=AppConstants.FIRST_PAGE;
            loadMoreListener.setHasMore(true);
        }

        feedBackPresenter.loadPage(page,AppConstants.PAGE_SIZE);
    }

    private void updateList(List<FeedBack> newList, boolean isLoadingMore,boolean showHeader,boolean isLastPage) {

        // Hides the empty view and shows the list, in case an earlier load had shown the empty
        // view.
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        feedBackAdapter.setData(newList, false,showHeader,isLastPage);

    }

    public void showEmptyView(){
        recyclerView.showEmptyView(R.mipmap.no_feedback,"您还没有提交意见反馈哦~");
        // A tap on the empty view comes back to onViewClick, which refreshes.
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent result) {
        super.onActivityReenter(resultCode, result);
        // Copies the viewer's result extras, whose "index" is the image shown last, for the exit
        // callback to use.
        sharedBundle=new Bundle(result.getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Any event with code 75 reloads from the first page on the main thread; the message itself is
     * not read.
     */
    @RxSubscribe(code = 75 ,observeOnThread = EventThread.MAIN)
    public void refreshFeedback(String msg) {
            onRefresh();
    }

}
