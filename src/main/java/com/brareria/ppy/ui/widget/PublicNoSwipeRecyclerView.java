/*
 * Wraps a RecyclerView and an empty-state panel that are defined as children in the inflated
 * layout, and switches between them. References to the children are taken in onFinishInflate, so
 * every other method works only after inflation. showEmptyView hides the list and shows the panel.
 * Nothing here shows the list again, so callers restore it with setRecyclerViewVisibility(VISIBLE)
 * and hide the panel with setEmptyViewVisibility(GONE).
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.ClickUtils;

/**
 * description ：不带下拉刷新的列表 view，带空布局
 */
public class PublicNoSwipeRecyclerView extends FrameLayout {

    TextView emptyView;
    RelativeLayout emptyViewLayout;
    RecyclerView recyclerView;
    /**
     * Kept to build the layout manager in initLayoutManager.
     */
    Context context;

    public PublicNoSwipeRecyclerView(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    public PublicNoSwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public PublicNoSwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain these three ids; if one is missing, the lookup yields null and
        // the setVisibility call below or a later call fails.
        emptyView = findViewById(R.id.public_empty_view);
        emptyViewLayout = findViewById(R.id.public_empty_view_rl);
        recyclerView = findViewById(R.id.public_recyclerview_rv);
        // The panel starts hidden, so a new list shows no empty state.
        emptyViewLayout.setVisibility(GONE);

    }

    public void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own size,
        // which saves a relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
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

    public void setEmptyViewVisibility(int visibility) {
        emptyViewLayout.setVisibility(visibility);

    }

    public void showEmptyView(int drawable, String text) {
        // The resource id goes in the top slot, so the image sits above the text; 0 means no
        // image.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        emptyView.setText(text);
        recyclerView.setVisibility(GONE);
        setEmptyViewVisibility(VISIBLE);
    }

    public void showEmptyView(int drawable, Spannable text) {
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        emptyView.setText(text);
        recyclerView.setVisibility(GONE);
        setEmptyViewVisibility(VISIBLE);
    }

    public void setEmptyViewOnClcik(ViewCallback emptyClickListener) {
        // A null listener is ignored, leaving any earlier one in place; the click target is the
        // whole panel, not just the text.
        if (emptyClickListener != null)
            ClickUtils.setOnClick(emptyViewLayout, emptyClickListener);
    }

    public void setRecyclerViewVisibility(int visibility) {
        recyclerView.setVisibility(visibility);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
