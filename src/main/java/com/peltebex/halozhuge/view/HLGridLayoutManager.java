/*
 * GridLayoutManager that prints and suppresses exceptions from prefetching, child layout and
 * scrolling instead of letting them propagate. Prefetch catches any Exception. Layout and
 * scrolling catch only IndexOutOfBoundsException, so any other error from them still propagates to
 * the caller.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HLGridLayoutManager extends GridLayoutManager {
    public HLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HLGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public HLGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // The exception is printed and the call returns normally. The registry keeps whatever was
        // added before the failure.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows the IndexOutOfBoundsException that RecyclerView may throw while laying out
     * children against inconsistent adapter data.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Returning 0 reports that no distance was scrolled, so RecyclerView treats the failed
        // scroll as having moved nothing.
        return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // The same rule applies vertically: for example, a scroll of dy = 40 that throws reports 0
        // pixels consumed.
        return 0;
    }
}
