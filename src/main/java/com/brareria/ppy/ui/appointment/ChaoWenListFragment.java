/*
 * Shows a paged, pull-to-refresh list of ChaoWen articles below an auto-playing carousel,
 * requesting pages for the goodId passed in the fragment arguments. loadData sets the page and the
 * loadingMore flag before each request. onSuccess and onError read that flag and route each
 * response by its request tag, so a response either replaces the list, appends to it or shows the
 * empty view. Tapping a row opens its detail screen, and tapping an image opens a full-screen
 * viewer with a shared-element transition. When the viewer returns, the RxBus event received in
 * reenter and the exit callback installed in onSuccess remap that transition to the image the
 * viewer ended on. The fragment registers with RxBus in initView and unregisters in onDestroy.
 */
package com.brareria.ppy.ui.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.CarouselMap;
import com.brareria.ppy.bean.ChaoWen;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.presenter.CatalogArticleRequest;
import com.brareria.ppy.presenter.CarouselRequest;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.activity.ChaoWenDetailActivity;
import com.brareria.ppy.ui.activity.TouchImageViewActivity;
import com.brareria.ppy.ui.adapter.ChaoWenAdapter;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.widget.Banner;
import com.brareria.ppy.ui.widget.BannerClickListener;
import com.brareria.ppy.ui.widget.LoadMoreListener;
import com.brareria.ppy.ui.widget.MySwipeRefresh;
import com.brareria.ppy.ui.widget.ViewPagerLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChaoWenListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Banner banner;
    RecyclerView recyclerView;
    private MySwipeRefresh swipeRefresh;
    AppBarLayout appBar;
    //空布局
    NestedScrollView emptyContainer;
    //点击刷新
    TextView emptyView;

    CatalogArticleRequest presenter;
    CarouselRequest carouselPresenter;

    ChaoWenAdapter adapter;
    /**
     * List the adapter shows. A first-page load replaces it and a load-more appends to it.
     * onItemClick and the shared-element callback index into it with the item index taken from a
     * tapped image.
     */
    List<ChaoWen> chaoWens;
    LoadMoreListener scrollListener;
    /**
     * loadData advances this before a load-more request and resets it to FIRST_PAGE for a
     * first-page load; onSuccess rolls it back when a load-more page comes back empty.
     */
    int page = AppConstants.FIRST_PAGE;
    /**
     * Set by each loadData call and read when a response arrives, so every response is handled
     * according to the latest request issued.
     */
    boolean loadingMore = false;

    /**
     * True only when a load-more page returned fewer than PAGE_SIZE items; it is passed to the
     * adapter with the rows.
     */
    boolean noMore;
    boolean hasHeader;

    /**
     * Handed to the presenters and compared in onSuccess and onError to tell the article response
     * from the carousel response.
     */
    String requestTag = "getChaoWen";
    String carouselTag = "GetCarouselMapPresenter";

    int position;
    private String goodId;
    /**
     * Extras from the viewer's re-entry event. Non-null only between reenter and the next
     * shared-element mapping, which clears it.
     */
    private Bundle sharedElementBundle;
    /**
     * Image view tapped last; its grandparent is taken as the image grid when the return
     * transition is mapped.
     */
    private View sharedElementView;
    /**
     * Item index of the last tapped image; selects whose photo string supplies the shared-element
     * name on return.
     */
    private int selectedIndex;

    @Override
    protected void initView(View parentView, final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments are read without a null check, so the fragment must be created with a bundle;
        // goodId is passed to every loadCatalogArticles call.
        goodId = bundle.getString("goodId");
        position = bundle.getInt("position");

        // Lets reenter receive code-8 events while the fragment exists.
        RxBus.getDefault().register(this);

        banner = parentView.findViewById(R.id.vp_shop_banner);
        recyclerView = parentView.findViewById(R.id.shop_rv);
        swipeRefresh = parentView.findViewById(R.id.swipeRefreshLayout);
        appBar = parentView.findViewById(R.id.app_bar_layout);
        emptyContainer = parentView.findViewById(R.id.nestedscrollview_empty);
        emptyView = parentView.findViewById(R.id.public_empty_view);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new ChaoWenAdapter(getActivity(), this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        scrollListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a pull-to-refresh runs, so the two requests don't
                // both change page and loadingMore.
                if (!swipeRefresh.isRefreshing())
                    loadData(true);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        loadData(false);

        // Banner height is one third of the screen width, e.g. 360 px on a 1080 px wide screen;
        // the cast requires the banner's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = SystemUtils.getScreenWidth() / 3;
        banner.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        carouselPresenter = new CarouselRequest(carouselTag, this);
        // onRefresh sends the same argument, so a refresh reloads this same carousel.
        carouselPresenter.loadCarousel("3");
    }

    @Override
    protected void initListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and a negative offset while
                // collapsing, so pull-to-refresh works only with the app bar fully open.
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, Object data) {
        int i = view.getId();
        if (i == R.id.rl) {
            ChaoWen wen = (ChaoWen) data;
            Intent intent = new Intent(getActivity(), ChaoWenDetailActivity.class);
            // The detail screen receives only the article id.
            intent.putExtra("showId", wen.getId());
            startActivity(intent);
        } else if (i == R.id.public_empty_view) {
            loadData(false);
        } else if (view.getId() == R.id.public_image_view) {
            //格式：图片下标|条目下标
            String content = (String) data;
            // The data string has the form "imageIndex|itemIndex". For "2|5", selectedIndex
            // becomes 5, the viewer opens at image 2 of item 5, and the transition name is element
            // 2 of item 5's pipe-separated photo string.
            selectedIndex = Integer.parseInt(content.split("\\|")[1]);
            sharedElementView = view;
            Intent intent = new Intent(getActivity(), TouchImageViewActivity.class);
            intent.putExtra("images", chaoWens.get(Integer.parseInt(content.split("\\|")[1])).getPhoto());
            intent.putExtra("position", Integer.parseInt(content.split("\\|")[0]));
            intent.putExtra("isUserTrend", true);
            // The image URL serves as the shared-element name. The exit callback in onSuccess uses
            // the same key when it remaps the return transition.
            Bundle options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(getActivity(),
                            view, chaoWens.get(Integer.parseInt(content.split("\\|")[1])).getPhoto().split("\\|")[Integer.parseInt(content.split("\\|")[0])])
                    .toBundle();
            ActivityCompat.startActivity(getActivity(), intent, options);
        }
    }

    @Override
    public void showLoading(String tag) {
        // The same spinner shows for every request tag, the carousel included.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chaowen_item;
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_appointment, 0, 0);
        emptyView.setText(getString(R.string.no_data));
        emptyContainer.setVisibility(View.VISIBLE);
        // Hooks the empty view into onItemClick, where a tap reloads page one.
        ClickUtils.setClickListener(emptyView, this);
    }

    public void showContent() {
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String type, String errorCode, String errorMessage) {
        if (TextUtils.equals(requestTag, type)) {
            // A failed first page shows the empty view. A failed load-more keeps the current rows,
            // stops further load-more and shows the message.
            if (!loadingMore) {
                showEmpty();
            } else {
                scrollListener.setLoadMoreEnabled(false);
                showMessage(errorMessage);
            }
        } else if (TextUtils.equals(carouselTag, type)) {
            // A failed carousel request only hides the banner.
            banner.setVisibility(View.GONE);
        } else {
            showMessage(errorMessage);
        }
    }

    @Override
    public void onSuccess(String type, Object result) {
        // Responses can arrive after the fragment is detached; getString would then throw, so the
        // result is dropped.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(requestTag, type)) {
            List<ChaoWen> loadedMore = (List<ChaoWen>) result;
            // An empty first page shows the empty view and stops. An empty load-more page undoes
            // the increment from loadData, e.g. page 4 back to 3, so the next scroll asks for page
            // 4 again.
            if (loadedMore == null || loadedMore.isEmpty()) {
                if (!loadingMore) {
                    showEmpty();
                    return;
                } else {
                    page--;
                }
            }
            // A first page is never marked as the last, whatever its size; only a short load-more
            // page sets noMore.
            noMore = loadedMore != null && loadedMore.size() < AppConstants.PAGE_SIZE && loadingMore;

            if (loadingMore) {
                chaoWens.addAll(loadedMore);
            } else {
                this.chaoWens = loadedMore;
            }
            showContent();
            // Installed again on every list load, replacing the activity's previous exit callback.
            // It reads chaoWens and selectedIndex when the mapping runs, not when it is installed.
            ActivityCompat.setExitSharedElementCallback(getActivity(),
                    new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            // Acts only after reenter stored a bundle and an image has been
                            // tapped; otherwise the default mapping stands.
                            if (sharedElementBundle != null && sharedElementView != null) {
                                // index is the image the viewer ended on, 0 if absent. The default
                                // names are cleared so the view at that position in the grid
                                // becomes the return target instead of the originally tapped
                                // image.
                                int index = sharedElementBundle.getInt("index", 0);
                                sharedElements.clear();
                                names.clear();
                                // If the tapped image is no longer attached to a grid, the mapping
                                // stays empty and no shared element animates.
                                if (sharedElementView.getParent() == null || sharedElementView.getParent().getParent() == null)
                                    return;
                                sharedElements.put(chaoWens.get(selectedIndex).getPhoto().split("\\|")[index], ((RecyclerView) sharedElementView.getParent().getParent()).getChildAt(index));
                                // Cleared so later exits from this activity don't reuse a stale
                                // index.
                                sharedElementBundle = null;
                            }
                        }
                    });
            adapter.setWens(chaoWens, loadingMore, hasHeader, noMore, 0);
        } else if (TextUtils.equals(carouselTag, type)) {
            List<CarouselMap> maps = (List<CarouselMap>) result;
            if (maps.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<>();
                for (int i = 0; i < maps.size(); i++) {
                    images.add(maps.get(i).getImg_url());
                    // Every banner image gets a listener that does nothing on click.
                    banner.setOnBannerClickListener(new BannerClickListener() {
                        @Override
                        public void onBannerClick(View view, int position) {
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
        }
    }


    @RxSubscribe(code = 8, observeOnThread = EventThread.MAIN)
    public void reenter(Intent intent) {
        // Copies the event's extras so the return index stays readable after the intent is gone.
        sharedElementBundle = new Bundle(intent.getExtras());
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off before reloading; loadData(false) switches it back on after
        // resetting the page.
        scrollListener.setLoadMoreEnabled(false);
        carouselPresenter.loadCarousel("3");
        loadData(false);
    }


    private void loadData(boolean isLoadMore) {
        // Recorded before the request so the response handlers know whether to append or replace.
        this.loadingMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = AppConstants.FIRST_PAGE;
            scrollListener.setLoadMoreEnabled(true);
        }
        // One presenter is created on first use and reused for every page; its tag routes the
        // responses back here.
        if (presenter == null) {
            presenter = new CatalogArticleRequest(requestTag, this);
        }

        presenter.loadCatalogArticles(page, AppConstants.PAGE_SIZE, goodId);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops RxBus from delivering events to a destroyed
        // fragment.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
