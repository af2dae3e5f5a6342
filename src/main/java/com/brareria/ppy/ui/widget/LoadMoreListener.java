package com.brareria.ppy.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadMore once when a downward scroll brings the last item into view while loading more
 * is enabled. It fires again once the list has grown, the last item has left the view, or
 * loading has been re-enabled.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean enabled;
    /**
     * -1 means not fired since the last rearm. Otherwise it holds the item count at the last fire,
     * so one list size triggers at most once.
     */
    private int firedAtCount = -1;

    public LoadMoreListener(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onLoadMore();

    public void setLoadMoreEnabled(boolean enabled) {
        this.enabled = enabled;
        firedAtCount = -1;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        setLoadMoreEnabled(canLoadMore);
    }

    public void setHasMore(boolean hasMore) {
        setLoadMoreEnabled(hasMore);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int childCount = recyclerView.getChildCount();
        if (adapter == null || childCount == 0) {
            return;
        }
        int itemCount = adapter.getItemCount();
        View last = recyclerView.getChildAt(childCount - 1);
        // The last visible child is not the last item, so loading is rearmed.
        if (recyclerView.getChildAdapterPosition(last) < itemCount - 1) {
            firedAtCount = -1;
        } else if (dy > 0 && enabled && firedAtCount != itemCount) {
            firedAtCount = itemCount;
            onLoadMore();
        }
    }
}
