package com.peltebex.haloui.view.headerscrollview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/** Asks the current page's scrolling view whether it is at its top, and passes a fling on to it. */
public class ScrollableHelper {

    /** Gives the scrolling view of the page shown under the header. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    private View getScrollableView() {
        return container == null ? null : container.getScrollableView();
    }

    /** True when the page's list shows its first row (or there is no list). */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    /** Flings the page's list with the given velocity (pixels per second, positive = content moves up). */
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View view = getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        } else if (view != null) {
            view.scrollBy(0, distance);
        }
    }
}
