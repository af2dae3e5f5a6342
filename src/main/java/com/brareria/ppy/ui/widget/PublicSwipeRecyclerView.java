/*
 * Combines a SwipeRefreshLayout holding a RecyclerView with an empty-state panel, all taken from
 * the inflated layout in onFinishInflate, so the other methods require inflation first. Callers
 * pick a linear or grid list through one of the init methods, which also register the
 * pull-to-refresh listener, and they end a refresh with stopRefreshing. The showEmptyView variants
 * hide the entire refresh layout and show both the empty text and its panel. They do not reverse
 * themselves, so showing data again takes setRefreshLayoutVisibility(VISIBLE) and
 * setEmptyViewVisibility(GONE).
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.SystemUtils;

/**
 * description ：带下拉刷新的列表 view，带空布局
 */
public class PublicSwipeRecyclerView extends FrameLayout {

    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    RelativeLayout emptyViewLayout;
    RecyclerView recyclerView;
    ViewCallback emptyClickListener;
    Context context;

    public PublicSwipeRecyclerView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public PublicSwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public PublicSwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emptyView = this.findViewById(R.id.public_empty_view);
        refreshLayout = findViewById(R.id.public_recyclerview_srl);
        recyclerView = findViewById(R.id.public_recyclerview_rv);
        emptyViewLayout = findViewById(R.id.public_empty_view_rl);
        // Both the text and its panel start hidden; setEmptyViewVisibility always toggles them
        // together.
        emptyView.setVisibility(GONE);
        emptyViewLayout.setVisibility(GONE);
        // Makes link spans in a Spannable empty message clickable, and the transparent highlight
        // stops a tapped link from showing a coloured background.
        emptyView.setMovementMethod(LinkMovementMethod.getInstance());
        emptyView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    public void initLinearRefreshList(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // Four colours cycled by the refresh spinner; initGridRefreshList uses the same set.
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // False lets adapter changes re-measure the RecyclerView itself.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * The caller builds the GridLayoutManager, so the span count and span lookup are set outside
     * this class.
     */
    public void initGridRefreshList(GridLayoutManager gridLayoutManager, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setRefreshEnable(boolean enabled) {
        refreshLayout.setEnabled(enabled);

    }

    public void setRecyclerMargins() {
        // The cast needs the refresh layout's params to be FrameLayout params, as they are when it
        // is a direct child here. 15 dp is added on top, left and right; the bottom margin is left
        // unchanged.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) refreshLayout.getLayoutParams();
        layoutParams.topMargin = SystemUtils.dpToPx(15.0F);
        layoutParams.leftMargin = SystemUtils.dpToPx(15.0F);
        layoutParams.rightMargin = SystemUtils.dpToPx(15.0F);
        refreshLayout.setLayoutParams(layoutParams);
    }

    public void addScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding is passed to the RecyclerView instead of this container, so it insets the list
        // content rather than the whole view; it needs recyclerView to have been found already.
        recyclerView.setPadding(left, top, right, bottom);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void stopRefreshing() {
        // Only clears the spinner when one is running, so it does nothing otherwise.
        if (isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void setEmptyViewVisibility(int visibility) {
        emptyView.setVisibility(visibility);
        emptyViewLayout.setVisibility(visibility);
    }

    public void showEmptyView(int drawable, String text) {
        // Hides the whole refresh layout, so pull-to-refresh is also unavailable while the empty
        // state shows.
        setRefreshLayoutVisibility(GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        emptyView.setText(text);
        setEmptyViewVisibility(VISIBLE);

    }

    public void showEmptyView(int drawable, Spannable text) {
        setRefreshLayoutVisibility(GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        emptyView.setText(text);
        setEmptyViewVisibility(VISIBLE);
    }

    public void showEmptyViewWithoutClick(int drawable, String text) {
        setRefreshLayoutVisibility(GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        emptyView.setText(text);
        setEmptyViewVisibility(VISIBLE);
        // Clears the text's click listener, which is where setEmptyViewOnClcik attaches it, so a
        // prior listener stops firing.
        emptyView.setOnClickListener(null);
    }

    public void setEmptyViewOnClcik(ViewCallback emptyClickListener) {
        // A null listener is ignored, and any earlier one stays attached.
        if (emptyClickListener != null)
            ClickUtils.setOnClick(emptyView, emptyClickListener);
    }

    public void setRefreshLayoutVisibility(int vis) {
        refreshLayout.setVisibility(vis);
    }

    public void setRecyclerViewVisibility(int visibility) {
        recyclerView.setVisibility(visibility);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
