/*
 * Smooth-scrolls a RecyclerView so the target item's start lands a fixed number of pixels past the
 * list's start, whatever the snap preference. smoothScrollToPosition builds a new inner scroller
 * for each call. That scroller reads scrollOffset from the enclosing manager when it works out the
 * distance to move.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;

public class OffsetLinearLayoutManager extends HLLinearLayoutManager {

    public int scrollOffset = 0;

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    public OffsetLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public OffsetLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The offset is in pixels and is read at each distance calculation, so a change applies to the
     * next scroll. The method returns this so it can be chained after the constructor.
     */
    public OffsetLinearLayoutManager setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        return this;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new OffsetSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

    }

    /**
     * An inner, non-static class, so it can reach the enclosing manager's offset.
     */
    public class OffsetSmoothScroller extends LinearSmoothScroller {

        public OffsetSmoothScroller(Context context) {
            super(context);
        }

        // 实现该方法，在这里改变偏移量，也就是最终滚动到的位置的计算
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores the view end, the box end and snapPreference, and moves the view's start to
            // boxStart plus scrollOffset. With viewStart 300, boxStart 0 and an offset of 50, dt
            // is -250, which leaves the item at 50.
            return (boxStart - viewStart) + getScrollOffset(OffsetLinearLayoutManager.this);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The scroll moves at 25 ms per inch of travel; at 440 dpi that is about 0.057 ms per
            // pixel.
            return 25f / displayMetrics.densityDpi;
        }
    }

    public static int getScrollOffset(OffsetLinearLayoutManager offsetLinearLayoutManager) {
        return offsetLinearLayoutManager.scrollOffset;
    }

}
