/*
 * Subclasses supply onLoadMore. onScrolled records whether the latest scroll moved towards the end
 * of the list. onScrollStateChanged acts only when scrolling settles: it skips while refreshing,
 * finds the last fully visible position and calls onLoadMore when that is the last item.
 */
package com.app.dfjy.std.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Calls onLoadMore when an upward swipe comes to rest with the last item fully shown. With a
 * SwipeRefreshLayout, nothing is loaded while it is refreshing.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final SwipeRefreshLayout mRefreshLayout;
    /**
     * Overwritten by every onScrolled, so a swipe back towards the start clears it before the list
     * comes to rest.
     */
    private boolean mSlidingUp = false;

    public EndlessRecyclerOnScrollListener() {
        this(null);
    }

    public EndlessRecyclerOnScrollListener(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !mSlidingUp) {
            return;
        }
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int lastPosition = -1;
        // GridLayoutManager is a LinearLayoutManager, so grids take this branch. Other managers
        // leave -1 and never trigger a load.
        if (manager instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last fully visible item and the largest is kept. With
            // spans ending at 18 and 19 in a 20-item list, 19 triggers a load.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastCompletelyVisibleItemPositions(null)) {
                lastPosition = Math.max(lastPosition, p);
            }
        }
        int itemCount = manager.getItemCount();
        // An empty list would otherwise load, since NO_POSITION (-1) equals 0 - 1.
        if (itemCount > 0 && lastPosition == itemCount - 1) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy > 0 is a swipe towards the end of the list.
        mSlidingUp = dy > 0;
    }

    public abstract void onLoadMore();
}
