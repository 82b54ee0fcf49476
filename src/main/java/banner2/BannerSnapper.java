/*
 * Makes a CBLoopViewPager snap one page at a time with a PagerSnapHelper and reports scroll events
 * and the selected page to a PageChangeCallback. For an infinite LoopAdapter, it jumps, without
 * animation, back into the middle copy of the items whenever a snap lands in the first or third
 * copy. Offsets, the initial position and the listener are read from fields when used.
 * setInitialPosition must therefore come before the pager's first layout, where attachViewPager
 * schedules the initial jump.
 */
package banner2;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.convenientbanner.view.CBLoopViewPager;

import widget.carousel.LoopAdapter;
import indicator.PageChangeCallback;

/**
 * Includes the snapping functionality.
 */
public class BannerSnapper {

    public CBLoopViewPager viewPager;
    public int initialPosition;
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public PageChangeCallback pageListener;

    /**
     * leftOffset and rightOffset are summed and passed as one pixel offset when jumping to a
     * position.
     */
    public int leftOffset = 0;
    public int rightOffset = 0;

    public void attachViewPager(final CBLoopViewPager viewPager) {

        if(viewPager == null){
            return;
        }

        this.viewPager = viewPager;

        // Runs on every scroll state change, not only when scrolling stops, so onPageSelected can
        // fire several times per swipe.
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int position = getSnapPosition();
                LoopAdapter adapter = (LoopAdapter) viewPager.getAdapter();
                // The real count is the number of distinct items, not the adapter's total.
                int size = adapter.getRealItemCount();

                // With 3 real items, the middle copy holds positions 3 to 5. A snap to 1 jumps to
                // 4, and a snap to 6 jumps to 3.
                if (adapter.isInfinite()) {
                    if (position < size) {
                        position += size;
                        scrollToPosition(position);
                    } else if (position >= size * 2) {
                        position -= size;
                        scrollToPosition(position);
                    }
                }

                if (pageListener != null) {
                    pageListener.onScrollStateChanged(recyclerView, newState);
                    // The check on zero avoids division by zero in the modulo when the adapter has
                    // no items.
                    if (size != 0)
                        pageListener.onPageSelected(position % size);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pageListener != null) {
                    pageListener.onScrolled(recyclerView, dx, dy);
                }
                // The page is settled after each scroll, once the listener has seen it.
                settlePage();
            }
        });
        // The jump is scheduled before the snap helper is attached. It runs on the pager's first
        // global layout, when sizes are known.
        scheduleInitialScroll();
        snapHelper.attachToRecyclerView(viewPager);
    }

    /**
     * Falls back to 0 when no view is snapped or when the pager has no layout manager yet.
     */
    public int getSnapPosition() {
        try {
            RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();
            View snapView = snapHelper.findSnapView(layoutManager);
            if (snapView != null) return layoutManager.getPosition(snapView);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    /**
     * Maps the snapped adapter position to an index into the real items, for example snap 7 with 3
     * items gives 1.
     */
    public int getRealPosition() {
        LoopAdapter adapter = (LoopAdapter) viewPager.getAdapter();
        int size = adapter.getRealItemCount();
        int position = getSnapPosition();
        return position % size;
    }

    public int getRealCount() {
        LoopAdapter adapter = (LoopAdapter) viewPager.getAdapter();
        return adapter.getRealItemCount();
    }

    public final void scheduleInitialScroll() {

        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself in its first callback, so the initial jump happens
                // only once.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                jumpToPosition(initialPosition);
            }
        });
    }


    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    // Called after each scroll; currently does nothing.
    public final void settlePage() {
    }

    /**
     * The pager's layout manager must be a LinearLayoutManager, because the cast below fails
     * otherwise.
     */
    public void jumpToPosition(int position) {
        if (viewPager == null) {
            return;
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) viewPager.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, leftOffset + rightOffset);

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                settlePage();
            }
        });

    }


    public void scrollToPosition(int position) {
        moveToPosition(position, false);
    }

    /**
     * A smooth scroll lets RecyclerView animate to the position. Otherwise the pager jumps
     * instantly with the configured offset.
     */
    public void moveToPosition(int position, boolean smoothScroll) {

        if (viewPager == null) {
            return;
        }

        if (smoothScroll) {
            viewPager.smoothScrollToPosition(position);
        } else {
            jumpToPosition(position);
        }
    }

    public void setPageListener(PageChangeCallback pageListener) {
        this.pageListener = pageListener;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }
}
