/*
 * Builds the home tab: a paged, pull-to-refresh list of nearby appointments under a carousel, plus
 * a city label, a message icon with an unread-count badge, a link to the user's own appointments
 * and buttons for publishing one. loadData sets page and loadingMore before each request, and
 * onSuccess uses them to replace or append the list; an empty or failed first page shows an empty
 * state with a publish button. The list, carousel and unread-count responses share onSuccess and
 * onError and are told apart by their tags. RxBus delivers location and status events between
 * initView and onDestroy, and the unread count is fetched again on every onResume.
 */
package com.brareria.ppy.ui.appointment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.bean.CarouselMap;
import com.brareria.ppy.bean.MsgUnreadNum;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.LetterCountRequest;
import com.brareria.ppy.presenter.NearbyAppointmentRequest;
import com.brareria.ppy.presenter.CarouselRequest;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.activity.AppointmentDetailActivity;
import com.brareria.ppy.ui.activity.ChanWenActivity;
import com.brareria.ppy.ui.activity.MsgActivity;
import com.brareria.ppy.ui.activity.MyAppointmentActivity;
import com.brareria.ppy.ui.activity.SeeMyAppointmentActivity;
import com.brareria.ppy.ui.activity.UserDetailActivity;
import com.brareria.ppy.ui.adapter.AppointmentAdapter;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.dialog.PublishAppointmentDialog;
import com.brareria.ppy.ui.widget.Banner;
import com.brareria.ppy.ui.widget.BannerClickListener;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.MySwipeRefresh;
import com.brareria.ppy.ui.widget.ViewPagerLoad;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Banner banner;
    RecyclerView recyclerView;
    private MySwipeRefresh swipeRefresh;
    AppBarLayout appBar;
    //城市定位
    TextView locationTv;
    //消息列表
    ImageView newsIcon;
    TextView newsRedDot;
    //我的约 + 红点
    TextView myAppointmentTv;
    TextView appointmentRedDot;
    //空布局
    NestedScrollView emptyContainer;
    //点击刷新
    TextView emptyView;
    //发布约按钮
    TextView publishButton;
    ImageView publishIcon;

    NearbyAppointmentRequest appointmentPresenter;
    CarouselRequest carouselPresenter;
    LetterCountRequest unreadPresenter;

    AppointmentAdapter adapter;
    /**
     * Rows shown by the adapter. A first-page load replaces the list and a load-more appends to
     * it.
     */
    List<AppointmentBean> appointments;
    LoadMoreListener endlessScrollListener;
    /**
     * Advanced by loadData for load-more, reset to FIRST_PAGE for a first page, and rolled back in
     * onSuccess when a load-more page is empty.
     */
    int page = AppConstants.FIRST_PAGE;
    /**
     * Set by each loadData call and read when the list response arrives, so it reflects the latest
     * request.
     */
    boolean loadingMore = false;

    /**
     * True only for a load-more page shorter than PAGE_SIZE; the adapter receives it with the
     * rows.
     */
    boolean noMore;

    /**
     * Each presenter gets its own tag, so onSuccess and onError can tell list, carousel and
     * unread-count responses apart.
     */
    String requestTag = "homeShowAppointmentList";
    String carouselTag = "GetCarouselMapPresenter";
    String unreadTag = "GetMsgUnreadNumPresenter";

    @Override
    protected void initView(View parentView, final Bundle savedInstanceState) {
        // Enables refreshLocation (code 13) and changeStatus (code 74) until onDestroy
        // unregisters.
        RxBus.getDefault().register(this);

        locationTv = parentView.findViewById(R.id.location_tv);
        newsIcon = parentView.findViewById(R.id.home_news_iv);
        newsRedDot = parentView.findViewById(R.id.home_news_red_tv);
        myAppointmentTv = parentView.findViewById(R.id.my_appointment_tv);
        appointmentRedDot = parentView.findViewById(R.id.home_appointment_red_tv);
        banner = parentView.findViewById(R.id.vp_shop_banner);
        recyclerView = parentView.findViewById(R.id.shop_rv);
        swipeRefresh = parentView.findViewById(R.id.swipeRefreshLayout);
        appBar = parentView.findViewById(R.id.app_bar_layout);
        emptyContainer = parentView.findViewById(R.id.nestedscrollview_empty);
        emptyView = parentView.findViewById(R.id.public_empty_view);
        publishButton = parentView.findViewById(R.id.publish_appointment_tv);
        publishIcon = parentView.findViewById(R.id.fabu_iv);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new AppointmentAdapter(getActivity(), this, false);

        endlessScrollListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped during a pull-to-refresh, so the two requests don't both
                // change page and loadingMore.
                if (!swipeRefresh.isRefreshing()) {
                    loadData(true);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first page is requested as soon as the list is set up.
        loadData(false);

        // Banner height is one third of the screen width, e.g. 360 px on a 1080 px screen; the
        // cast requires a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = SystemUtils.getScreenWidth() / 3;
        banner.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once, but the count is fetched on every resume, so the badge is updated when the
        // user comes back from other screens.
        if (unreadPresenter == null)
            unreadPresenter = new LetterCountRequest(unreadTag, this);
        unreadPresenter.loadLetterCount();
    }

    @Override
    protected void initData() {
        carouselPresenter = new CarouselRequest(carouselTag, this);
        // onRefresh sends the same argument, so a refresh reloads this carousel.
        carouselPresenter.loadCarousel("2");
    }

    @Override
    protected void initListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the app bar is fully expanded, so pull-to-refresh is allowed only
                // then; while it collapses the offset is negative and refresh is disabled.
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        // publishButton gets its listener in showEmpty, because it is used only in the empty
        // state.
        ClickUtils.setClickListener(newsIcon, this);
        ClickUtils.setClickListener(myAppointmentTv, this);
        ClickUtils.setClickListener(publishIcon,this);
    }

    @Override
    public void onItemClick(View view, Object data) {
        int i = view.getId();
        // A row tap opens the appointment detail screen with the appointment id.
        if (i == R.id.appointment_rl) {
            AppointmentBean bean = (AppointmentBean) data;
            Intent intent = new Intent(getActivity(), AppointmentDetailActivity.class);
            intent.putExtra("appointment_id", bean.getId());
            startActivity(intent);
        } else if (i == R.id.head_iv) {
            AppointmentBean bean = (AppointmentBean) data;
            // Tapping one's own avatar does nothing; other users' avatars open their profile.
            if (TextUtils.equals(bean.getUser_id(), AMTApplication.getUserInfo().getUserId()))
                return;
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("user_id", bean.getUser_id());
            startActivity(intent);
        } else if (i == R.id.public_empty_view) {
            loadData(false);
        } else if (i == R.id.publish_appointment_tv) {
            new PublishAppointmentDialog(getActivity(), 0).showDialog();
        } else if (i == R.id.home_news_iv) {
            AppUtils.launchActivity(getActivity(), MsgActivity.class, false);
        } else if (i != R.id.location_tv) {
            if (i == R.id.my_appointment_tv) {
                AppUtils.launchActivity(getActivity(), MyAppointmentActivity.class, false);
            } else if (i != R.id.head_iv) {
                // Opens SeeMyAppointmentActivity for the tapped appointment, with isMine set to
                // false.
                if (i == R.id.see_rl) {
                    AppointmentBean bean = (AppointmentBean) data;
                    Intent intent = new Intent(getActivity(), SeeMyAppointmentActivity.class);
                    intent.putExtra("appointment_id", bean.getId());
                    intent.putExtra("isMine", false);
                    startActivity(intent);
                } else if(i == R.id.fabu_iv){
                    new PublishAppointmentDialog(getActivity(), 0).showDialog();
                }
            }
        }
    }

    @Override
    public void showLoading(String tag) {
        // The same spinner is used for every tag, including the unread-count request made on
        // resume.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onError(String type, String errorCode, String errorMessage) {
        // A failed first page shows the empty state. A failed load-more keeps the rows, stops
        // further load-more and shows the message.
        if (TextUtils.equals(requestTag, type)) {
            if (!loadingMore) {
                showEmpty();
            } else {
                endlessScrollListener.setLoadMoreEnabled(false);
                showMessage(errorMessage);
            }
        } else if (TextUtils.equals(carouselTag, type)) {
            // A carousel failure hides the banner. Errors for any other tag, the unread count
            // included, are ignored, so the badge keeps its last state.
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String type, Object result) {
        // Responses that arrive after the fragment is detached are dropped, because its views and
        // resources are no longer usable then.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(carouselTag, type)) {
            List<CarouselMap> maps = (List<CarouselMap>) result;
            if (maps.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<>();
                for (int i = 0; i < maps.size(); i++) {
                    images.add(maps.get(i).getImg_url());
                    // Every banner image gets the same listener: whatever position is clicked, it
                    // opens ChanWenActivity without extras.
                    banner.setOnBannerClickListener(new BannerClickListener() {
                        @Override
                        public void onBannerClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), ChanWenActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                banner.setBannerStyle(1);
                banner.setImageLoader(new ViewPagerLoad());
                banner.setImages(images);
                banner.setAutoPlay(true);
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(6);
                banner.start();
            } else {
                banner.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(requestTag, type)) {
            List<AppointmentBean> loadedMore = (List<AppointmentBean>) result;
            // An empty first page shows the empty state and stops. An empty load-more page undoes
            // the increment, e.g. page 4 back to 3, so the next scroll asks for page 4 again.
            if (loadedMore == null || loadedMore.isEmpty()) {
                if (!loadingMore) {
                    showEmpty();
                    return;
                } else {
                    page--;
                }
            }
            // A first page is never marked as the last; only a load-more page with fewer rows than
            // PAGE_SIZE sets noMore.
            noMore = loadedMore != null && loadedMore.size() < AppConstants.PAGE_SIZE && loadingMore;

            if (loadingMore) {
                appointments.addAll(loadedMore);
            } else {
                this.appointments = loadedMore;
            }
            showContent();
            // The adapter receives the full list plus the load-more and end-of-list flags.
            adapter.setAppointments(appointments, loadingMore, false, noMore);
        } else if (TextUtils.equals(unreadTag, type)) {
            MsgUnreadNum number = (MsgUnreadNum) result;
            // A count of zero or less hides the badge; a count of 3 shows "3".
            if (number.getNumber() <= 0) {
                newsRedDot.setVisibility(View.GONE);
            } else {
                newsRedDot.setVisibility(View.VISIBLE);
                newsRedDot.setText(number.getNumber() + "");
            }
        }
    }

    private void showEmpty() {
        // Also restyles the publish button with a left-to-right gradient, so it shows with the
        // empty message.
        emptyView.setText(R.string.no_home_data);
        recyclerView.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_appointment, 0, 0);
        GradientUtils.setGradient(publishButton, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        emptyContainer.setVisibility(View.VISIBLE);
        // Listeners are attached each time the empty state appears, sending both taps to
        // onItemClick.
        ClickUtils.setClickListener(emptyView, this);
        ClickUtils.setClickListener(publishButton, this);
    }


    public void showContent() {
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off first; loadData(false) turns it back on after resetting the
        // page, and the carousel is reloaded with the list.
        endlessScrollListener.setLoadMoreEnabled(false);
        carouselPresenter.loadCarousel("2");
        loadData(false);
    }

    private void loadData(boolean isLoadMore) {
        // Set before the request so the handler for the response knows whether to append or
        // replace.
        this.loadingMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = AppConstants.FIRST_PAGE;
            endlessScrollListener.setLoadMoreEnabled(true);
        }
        // One presenter is created on first use and reused for every page.
        if (appointmentPresenter == null)
            appointmentPresenter = new NearbyAppointmentRequest(requestTag, this);
        appointmentPresenter.loadNearbyAppointments(true, page, AppConstants.PAGE_SIZE);
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RxSubscribe(code = 13, observeOnThread = EventThread.MAIN)
    public void refreshLocation(String event) {
        // The label shows the city saved under KEY_CITY_NAME, or "定位失败" when that value is missing
        // or empty.
        if (!TextUtils.isEmpty((String) PreferenceUtil.get("KEY_CITY_NAME", ""))) {
            locationTv.setText((String) PreferenceUtil.get("KEY_CITY_NAME", ""));
        } else {
            locationTv.setText("定位失败");
        }
    }

    @RxSubscribe(code = 74, observeOnThread = EventThread.MAIN)
    public void changeStatus(String event) {
        // A code-74 event triggers the same full reload as a pull-to-refresh.
        onRefresh();
    }
}
