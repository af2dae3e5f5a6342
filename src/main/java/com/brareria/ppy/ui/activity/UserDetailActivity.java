/*
 * Shows another user's profile. One user-details request fills the header, the about text and the
 * photo strip, and a paged list of that user's appointments loads below them with pull-to-refresh
 * and scroll-triggered paging. Every request reports back through the shared onRequest* callbacks,
 * which route on the tag string the request was created with. Liking re-fetches the details so the
 * like badge redraws. Share, report and block actions arrive as RxBus events with codes 56 and 59,
 * and code 22 redraws the photos. The photo viewer's return transition relies on reenterBundle
 * being filled before the exit callback maps elements.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.bean.ShareInfoBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.ChangeLikeRequest;
import com.brareria.ppy.presenter.UserDetailsRequest;
import com.brareria.ppy.presenter.BlockRequest;
import com.brareria.ppy.presenter.MyAppointmentListRequest;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.AppointmentAdapter;
import com.brareria.ppy.ui.adapter.UserPhotoAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.BlockDialog;
import com.brareria.ppy.ui.dialog.ShareDialog;
import com.brareria.ppy.ui.dialog.ShareHelper;
import com.brareria.ppy.ui.dialog.ShareSender;
import com.brareria.ppy.ui.dialog.VipPayDialog;
import com.brareria.ppy.ui.widget.MySwipeRefresh;
import com.brareria.ppy.ui.widget.PublicNoSwipeRecyclerView;
import com.brareria.ppy.ui.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UserDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefresh swipeRefresh;
    PublicNoSwipeRecyclerView publicRecyclerView;
    AppBarLayout appBarLayout;
    private TextView bottomTv;
    RelativeLayout headLayout;
    Toolbar toolbar;

    ImageView headIv;
    ImageView vipIconIv;
    TextView likeStatusTv;
    TextView nicknameTv;
    TextView ageSexTv;
    TextView locationTv;
    TextView distanceTv;
    TextView signTv;
    RelativeLayout aboutLayout;
    TextView aboutContentTv;
    RelativeLayout photoLayout;
    RecyclerView userPhotoRecycler;
    TextView photoContentTv;

    ImageView backIv;
    TextView titleTv;
    ImageView moreIv;

    /**
     * Replaced with the returned list on a first-page load and appended to on load-more; the
     * adapter is handed this list on every update.
     */
    List<AppointmentBean> appointments = new ArrayList<>();
    AppointmentAdapter appointmentAdapter;
    MyAppointmentListRequest appointmentListPresenter;
    LoadMoreListener loadMoreListener;
    /**
     * Page of the latest appointment request: reset to FIRST_PAGE on a reload, incremented before
     * a load-more, and stepped back by one when that page comes back empty, so the next scroll
     * asks for it again.
     */
    int page = AppConstants.FIRST_PAGE;
    /**
     * Set by requestAppointments and read when the response arrives. It decides whether a result
     * replaces or extends the list and whether an error shows the empty view or a message.
     */
    boolean isLoadingMore = false;
    /**
     * Passed to the adapter unchanged on every update.
     */
    boolean hasHeader = false;
    boolean noMoreData = false;
    boolean dataLoaded = false;
    /**
     * The three request tags, plus blockTag, are compared with TextUtils.equals in the callbacks,
     * so each must differ from the others.
     */
    String appointmentListTag = "MyAppointmentListPresenter";
    List<String> photoUrls;

    ChangeLikeRequest likePresenter;
    String likeTag = "ChangeLikePresenter";

    UserDetailsRequest userDetailPresenter;
    String userDetailTag = "UserDetailPresenter";

    String userId;
    private UserInfo userInfo;
    UserPhotoAdapter photoAdapter;
    /**
     * Remembered from the last photo tap so the exit shared-element callback can reach the photo
     * RecyclerView again when the viewer returns.
     */
    private View clickedView;
    private int clickedPosition;

    /**
     * Extras handed back by the photo viewer through onActivityReenter or RxBus code 8; read once
     * by the exit callback and then cleared.
     */
    private Bundle reenterBundle;


    private ShareDialog shareDialog;
    private ShareSender shareHandler;
    /**
     * Creates the dialog and sender on first use and reuses them afterwards, so only the first
     * call's tag reaches the ShareDialog constructor. The 56 passed on is the same number as the
     * RxBus code that opera listens on.
     */
    private void showShareDialog(ShareInfoBean info,int tag){
        if (shareDialog==null){
            shareDialog = new ShareDialog(this,tag);
        }
        if (shareHandler==null){
            shareHandler = ShareHelper.createSender(this);
        }
        ShareHelper.showShareDialog(this,shareDialog,shareHandler,info,56,tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void initViews(Bundle bundle) {
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        publicRecyclerView = findViewById(R.id.public_swipe_recyclerview);
        appBarLayout = findViewById(R.id.app_bar_layout);
        bottomTv = findViewById(R.id.bottom_tv);
        headLayout = findViewById(R.id.head_rl);
        toolbar = findViewById(R.id.toolbar);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull gesture calls onRefresh, which reloads the first appointment page.
        swipeRefresh.setOnRefreshListener(this);

        GradientUtils.setGradientBg(bottomTv,0,0,50,0,R.color.color_2eeb9d,R.color.color_2eeb9d,R.color.color_2efee3, GradientDrawable.Orientation.LEFT_RIGHT);
        //head
        headIv = findViewById(R.id.head_iv);
        vipIconIv = findViewById(R.id.vip_icon_iv);
        likeStatusTv = findViewById(R.id.like_status);
        nicknameTv = findViewById(R.id.nickname_tv);
        ageSexTv = findViewById(R.id.age_sex_tv);
        locationTv = findViewById(R.id.location_tv);
        distanceTv = findViewById(R.id.distance_tv);
        signTv = findViewById(R.id.sign_tv);
        //about
        aboutLayout = findViewById(R.id.about_rl);
        aboutContentTv = findViewById(R.id.about_content_tv);
        //photo
        photoLayout = findViewById(R.id.photo_rl);
        userPhotoRecycler = findViewById(R.id.user_photo_rv);
        photoContentTv = findViewById(R.id.photo_content_tv);
        //toolbar
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);
        moreIv = findViewById(R.id.more_iv);


        // The photo strip scrolls horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userPhotoRecycler.setHasFixedSize(true);
        userPhotoRecycler.setLayoutManager(manager);

        GradientUtils.setShapeBg(aboutLayout,0.0f,0,10,R.color.color_302b46);
        GradientUtils.setShapeBg(photoLayout,0.0f,0,10,R.color.color_302b46);
    }

    @Override
    public void initData() {
        StatusBarUtils.setImmersive(this);
        StatusBarUtils.setDarkMode(this, false);

        // Built before RxBus registration so addBlock always finds it when a code 59 event
        // arrives.
        blockPresenter = new BlockRequest(blockTag,this);

        // Id of the profile shown; used for the appointment list, like toggling, detail fetch and
        // blocking.
        userId = getIntent().getStringExtra("user_id");
        // The @RxSubscribe methods below receive events only while registered; onDestroy
        // unregisters.
        RxBus.getDefault().register(this);

        publicRecyclerView.initLayoutManager();
        // Scrolling near the end calls requestAppointments(true) to fetch the next page.
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                requestAppointments(true);
            }
        };
        publicRecyclerView.addScrollListener(loadMoreListener);
        appointmentAdapter = new AppointmentAdapter(this,this,false);
        publicRecyclerView.setRecyclerViewAdapter(appointmentAdapter);
        // Must come after loadMoreListener is assigned, because requestAppointments(false) calls
        // setLoadMoreEnabled on it.
        requestAppointments(false);

        likePresenter = new ChangeLikeRequest(likeTag,this);
        userDetailPresenter = new UserDetailsRequest(userDetailTag,this);
        // The result arrives in onRequestSuccess under userDetailTag and is drawn by bindUserInfo.
        userDetailPresenter.fetchUserDetails(userId);

        // photo adapter
        photoAdapter = new UserPhotoAdapter(this, new ViewCallback() {
            @Override
            public void onViewClick(View view, Object data) {
                // Taps before the details have loaded are ignored, since the photo list comes from
                // userInfo.
                if (userInfo == null) {
                    return;
                }
                clickedPosition = (Integer) data;
                clickedView = view;
                // On the viewer's own profile a tap opens the album editor instead of the
                // full-size viewer.
                if (TextUtils.equals(userInfo.getUserId(), AMTApplication.getUserInfo().getUserId())) {
                    //若为本人则可进入编辑相册界面
                    Intent intent2 = new Intent(UserDetailActivity.this, MyPhotoActivity.class);
                    startActivity(intent2);
                } else {
                    //vip可查看照片大图
                    if (AMTApplication.getUserInfo().getIs_vip() == 1) {
                        try {
                            // On return from the viewer, the shared element is remapped to the
                            // photo the viewer ended on. For example, opening photo 0 and swiping
                            // to index 2 maps photo 2's name to the strip's child at position 2,
                            // so the return animation lands on the right thumbnail.
                            ActivityCompat.setExitSharedElementCallback(UserDetailActivity.this, new SharedElementCallback() {
                                @Override
                                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                    if (reenterBundle != null) {
                                        int currentPosition = reenterBundle.getInt("index", 0);
                                        sharedElements.clear();
                                        names.clear();
                                        if(userInfo == null){
                                            return;
                                        }
                                        // The photo field is a '|'-separated URL list, and the
                                        // entry at an index doubles as its transition name:
                                        // "a|b|c" with index 1 gives "b".
                                        String element = userInfo.getPhoto().split("\\|")[currentPosition];
                                        // The tapped view's grandparent is taken to be the photo
                                        // RecyclerView. The child is looked up by its adapter
                                        // position.
                                        sharedElements.put(element, ((RecyclerView) clickedView.getParent().getParent())
                                                .getLayoutManager().findViewByPosition(currentPosition));
                                        // Cleared so later mappings without a fresh return keep
                                        // the default elements.
                                        reenterBundle = null;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The viewer gets the whole photo string plus the start index; the URL at
                        // that index is the transition name it must share for the animation to
                        // match.
                        Intent intent = new Intent(UserDetailActivity.this, TouchImageViewActivity.class);
                        intent.putExtra("images", userInfo.getPhoto());
                        intent.putExtra("position", clickedPosition);
                        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(UserDetailActivity.this, clickedView,
                                userInfo.getPhoto().split("\\|")[clickedPosition]).toBundle();
                        ActivityCompat.startActivity(UserDetailActivity.this, intent, options);
                    } else {
                        // Non-VIP users get the payment dialog, created with 22, the same code
                        // refreshFace listens on.
                        new VipPayDialog(UserDetailActivity.this, 22).showDialog();
                    }
                }
            }
        });
        userPhotoRecycler.setAdapter(photoAdapter);
    }

    /**
     * Marks the photos as viewable and redraws the strip with the same visibility rule that
     * bindUserInfo uses.
     */
    @RxSubscribe(code = 22,observeOnThread = EventThread.MAIN)
    public void refreshFace(String value){
        userInfo.setSee_photo(1);
        photoAdapter.setPhotos(Arrays.asList(userInfo.getPhoto().split("\\|")),AMTApplication.getUserInfo().getIs_vip() != 0 || TextUtils.equals(userInfo.getUserId(),AMTApplication.getUserInfo().getUserId()));
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the returned extras for the exit shared-element callback to read.
        reenterBundle = new Bundle(data.getExtras());
    }

    @Override
    public void initListeners() {
        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses.
        // Pull-to-refresh is allowed only at the top. The title appears once the collapse reaches
        // head height minus toolbar height: with a 600px head and a 150px toolbar, it shows from
        // offset -450.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }

                if (Math.abs(verticalOffset) >= headLayout.getHeight() - toolbar.getHeight()) {
                    titleTv.setVisibility(View.VISIBLE);
                } else {
                    titleTv.setVisibility(View.GONE);
                }
            }
        });
        // All four views route their clicks to onViewClick below.
        ClickUtils.setClickListener(bottomTv,this);
        ClickUtils.setClickListener(moreIv,this);
        ClickUtils.setClickListener(backIv,this);
        ClickUtils.setClickListener(likeStatusTv,this);
    }

    /**
     * Handles the views registered in initListeners, the empty view, and appointment rows from the
     * adapter, which passes the row's AppointmentBean as data.
     */
    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        // Tapping the empty view retries the first page.
        if (id == R.id.public_empty_view) {
            requestAppointments(false);
        } else if (id == R.id.bottom_tv) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, SendPrivateMsgActivity.class);
            intent.putExtra("headUrl", userInfo.getHeadImg());
            intent.putExtra("user_id", userInfo.getUserId());
            startActivity(intent);
        } else if (id == R.id.like_status) {
            if (userInfo == null) {
                return;
            }
            // A successful toggle comes back under likeTag and triggers a fresh details fetch.
            likePresenter.changeLike(userId);
        } else if (id ==R.id.more_iv) {
            if (userInfo == null) {
                return;
            }
            ShareInfoBean infoBean = new ShareInfoBean();
            infoBean.share_img = userInfo.getHeadImg();
            infoBean.share_title = userInfo.getNickName();
            infoBean.share_intr = signTv.getText().toString();
            infoBean.share_url = userInfo.getHeadImg();
            // The share text is the signature line as currently shown, so it can be the
            // placeholder when the user has none.
            showShareDialog(infoBean,3);
        } else if(id == R.id.back_iv){
            finish();
        } else if(id == R.id.appointment_rl){
            AppointmentBean bean = (AppointmentBean) data;
            Intent intent = new Intent(this, AppointmentDetailActivity.class);
            intent.putExtra("appointment_id", bean.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestStart(String tag) {
        // One spinner serves every request, so any request finishing hides it even if another is
        // still running.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRequestFinish(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * A failed first page shows the empty view. A failed load-more stops further paging and shows
     * the message. Errors from other requests only show a toast.
     */
    @Override
    public void onRequestError(String tag, String error, String msg) {
        if(TextUtils.equals(appointmentListTag,tag)) {
            if (!isLoadingMore) {
                showEmptyView();
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showError(msg);
            }
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (TextUtils.equals(appointmentListTag,tag)) {
            List<AppointmentBean> deta = (List<AppointmentBean>) data;
            // An empty first page shows the empty view and stops. An empty load-more page steps
            // page back and still reaches the adapter with nothing appended.
            if (deta == null || deta.isEmpty()) {
                if (!isLoadingMore) {
                    showEmptyView();
                    return;
                } else {
                    page--;
                }
            }
            // True only on load-more when a short page returns: if PAGE_SIZE were 10 and 4 rows
            // came back, the adapter is told there is nothing more.
            noMoreData = deta != null && deta.size() < AppConstants.PAGE_SIZE && isLoadingMore;
            if(isLoadingMore){
                appointments.addAll(deta);
            } else{
                // The returned list itself becomes the backing list, so later load-mores append to
                // it.
                appointments = deta;
            }
            showRecyclerView();
            appointmentAdapter.setAppointments(appointments,isLoadingMore,hasHeader,noMoreData);
        } else if(TextUtils.equals(likeTag,tag)){
            userDetailPresenter.fetchUserDetails(userId);
        } else if(TextUtils.equals(userDetailTag,tag)){
            userInfo = (UserInfo) data;
            bindUserInfo();
        } else if(TextUtils.equals(blockTag,tag)){
            // A confirmed block closes the profile.
            ToastUtils.showToast("已拉黑");
            finish();
        }
    }

    /**
     * Needs userInfo to be set; it overwrites every header, about and photo view from it. Photos
     * are shown as viewable when the current user's is_vip is nonzero or the profile is their own.
     */
    private void bindUserInfo(){
        //toolbar
        titleTv.setText(userInfo.getNickName());
        //photo
        photoAdapter.setPhotos(Arrays.asList(userInfo.getPhoto().split("\\|")),AMTApplication.getUserInfo().getIs_vip() != 0 || TextUtils.equals(userInfo.getUserId(),AMTApplication.getUserInfo().getUserId()));
        //head
        GlideImageLoader.getInstance().loadCircleImage(headIv,userInfo.getHeadImg(),R.mipmap.headimg);
        if(userInfo.getIs_vip() == 1){
            vipIconIv.setVisibility(View.GONE);
        } else {
            vipIconIv.setVisibility(View.GONE);
        }

        nicknameTv.setText(userInfo.getNickName());
        // The empty-string concatenation turns the age into text.
        ageSexTv.setText(userInfo.getAge()+"");
        // Sex 1 gets the male colors and icon; any other value gets the female style.
        if(userInfo.getSex() == 1){
            GradientUtils.setGradientBg(ageSexTv,0,0,23,0,R.color.color_40ffdd,R.color.color_40ffdd,R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            ageSexTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man,0,0,0);
        } else {
            GradientUtils.setGradientBg(ageSexTv,0,0,23,0,R.color.color_ed6eef,R.color.color_ed6eef,R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            ageSexTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman,0,0,0);
        }
        // An empty signature shows a placeholder line.
        if(TextUtils.isEmpty(userInfo.getSign())){
            signTv.setText("TA很懒什么都没留下~");
        } else {
            signTv.setText(userInfo.getSign());
        }
        // Shows "city · time" when a city is present, otherwise the time text alone.
        if(!TextUtils.isEmpty(userInfo.getCity_name())){
            locationTv.setText(userInfo.getCity_name() + " · " +userInfo.getTime_tran());
        } else {
            locationTv.setText(userInfo.getTime_tran());
        }
        distanceTv.setText(userInfo.getDistance()+"km");
        //photo
        if(TextUtils.isEmpty(userInfo.getPhoto())){
            userPhotoRecycler.setVisibility(View.GONE);
            photoContentTv.setVisibility(View.VISIBLE);
        } else {
            userPhotoRecycler.setVisibility(View.VISIBLE);
            photoContentTv.setVisibility(View.GONE);
        }
        //about
        aboutContentTv.setText("我今年"+userInfo.getAge()+"岁"
                +(TextUtils.isEmpty(userInfo.getEmotion_status())? "" : ",目前"+userInfo.getEmotion_status())
                +(userInfo.getSex() == 1? ",性别男" : ",性别女")
                +",身高"+userInfo.getHeight()+"cm"
                +",体重"+userInfo.getWeight()+"kg"
                +(TextUtils.isEmpty(userInfo.getEducation())? "" : ","+userInfo.getEducation()+"学历")
                +(TextUtils.isEmpty(userInfo.getIndustry())? "" : ",目前从事"+userInfo.getIndustry())
                +"~");
        // States 0 and 2 share the "like" look, 1 shows liked and 3 shows mutual. Any other value
        // leaves the badge as it was.
        if(userInfo.getIs_mutual_love() == 0){
            likeStatusTv.setTextColor(getResources().getColor(R.color.color_ff0157));
            GradientUtils.setShapeBg(likeStatusTv,0.0f,0,23,R.color.color_ffeff3);
            likeStatusTv.setText("喜欢TA");
            likeStatusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.userdetail_no_love,0,0,0);
        } else if(userInfo.getIs_mutual_love() == 1){
            likeStatusTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            GradientUtils.setShapeBg(likeStatusTv,0.0f,0,23,R.color.color_302b46);
            likeStatusTv.setText("已喜欢");
            likeStatusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.userdetail_me_love,0,0,0);
        } else if(userInfo.getIs_mutual_love() == 2){
            likeStatusTv.setTextColor(getResources().getColor(R.color.color_ff0157));
            GradientUtils.setShapeBg(likeStatusTv,0.0f,0,23,R.color.color_ffeff3);
            likeStatusTv.setText("喜欢TA");
            likeStatusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.userdetail_no_love,0,0,0);
        } else if(userInfo.getIs_mutual_love() == 3){
            likeStatusTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            GradientUtils.setShapeBg(likeStatusTv,0.0f,0,23,R.color.color_302b46);
            likeStatusTv.setText("相互喜欢");
            likeStatusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.userdetail_double_love,0,0,0);
        }
    }

    private void showEmptyView() {
        publicRecyclerView.showEmptyView(R.mipmap.no_appointment, getResources().getString(R.string.no_home_data));
        // Makes the empty view clickable; its click reaches onViewClick as public_empty_view and
        // reloads.
        publicRecyclerView.setEmptyViewOnClcik(this);
        publicRecyclerView.setRecyclerViewVisibility(View.GONE);
    }

    /**
     * 显示初始VIEW
     */
    public void showRecyclerView() {
        publicRecyclerView.setEmptyViewVisibility(View.INVISIBLE);
        publicRecyclerView.setRecyclerViewVisibility(View.VISIBLE);
    }

    /**
     * Same role as onActivityReenter, for a result delivered over RxBus with code 8.
     */
    @RxSubscribe(code = 8,observeOnThread = EventThread.MAIN)
    public void reenter(Intent data){
        reenterBundle = new Bundle(data.getExtras());
    }

    @Override
    public void onRefresh() {
        // requestAppointments(false) turns load-more back on once page is reset.
        loadMoreListener.setLoadMoreEnabled(false);
        requestAppointments(false);
    }

    /**
     * Sets isLoadingMore before the request so the response handlers know which mode it was. With
     * page at 1, a load-more asks for 2, and a reload resets to FIRST_PAGE. The request object is
     * created on first use and reused.
     */
    private void requestAppointments(boolean loadMore) {
        isLoadingMore = loadMore;
        if(loadMore){
            page ++;
        } else {
            page = AppConstants.FIRST_PAGE;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        if(appointmentListPresenter==null){
            appointmentListPresenter = new MyAppointmentListRequest(appointmentListTag,this);
        }
        appointmentListPresenter.loadPage(page,AppConstants.PAGE_SIZE,userId,"1");
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no further RxBus events reach this instance.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the share dialog's choice. "1" opens the report screen and "2" opens BlockDialog,
     * which answers on code 59; any other value does nothing.
     */
    @RxSubscribe(code = 56,observeOnThread = EventThread.MAIN)
    public void opera(String action){
       if(TextUtils.equals(action,"1")){
           Intent intent = new Intent(this, UserReportActivity.class);
           intent.putExtra("user_id",userInfo.getUserId());
           startActivity(intent);
       }  else if(TextUtils.equals(action, "2")){
           new BlockDialog(this,59,1).show();
       }
    }

    BlockRequest blockPresenter;
    String blockTag = "AddBlockPresenter";
    /**
     * The result comes back under blockTag, which shows a toast and closes the screen.
     */
    @RxSubscribe(code = 59,observeOnThread = EventThread.MAIN)
    public void addBlock(String reason){
        blockPresenter.block(true,userId);
    }
}
