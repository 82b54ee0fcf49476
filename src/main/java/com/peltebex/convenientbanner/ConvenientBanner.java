/*
 * A banner that pages horizontally through a CBLoopViewPager above a row of dots. setPages builds
 * a LoopAdapter and hands paging to the BannerSnapper, whose page-selected callback recolours the
 * dots and forwards to the caller's listener. In loop mode, setPages starts at the item count and
 * setCurrentItem adds that count as an offset. startTurning posts turnTask on this view; a touch
 * down pauses it, and lifting the finger resumes it.
 */
package com.peltebex.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.convenientbanner.view.CBLoopViewPager;

import java.util.List;

import banner2.BannerSnapper;
import indicator.IndicatorListener;
import indicator.PageChangeCallback;
import ui.holder.ViewHolderFactory;
import widget.carousel.LoopAdapter;

/**
 * A banner of pages that can loop and turn by itself, with a row of dots at the bottom. The pages
 * come from a ViewHolderFactory; a touch pauses the turning.
 */
public class ConvenientBanner extends RelativeLayout {

    private final CBLoopViewPager viewPager;
    private final LinearLayout loPageTurningPoint;
    private final BannerSnapper snapper = new BannerSnapper();
    /**
     * Null until setPages is called.
     */
    private LoopAdapter<?> adapter;
    private boolean canLoop = true;
    private boolean turning;
    /**
     * The snapper is attached to the pager only once; later setPages calls just jump to the new
     * start.
     */
    private boolean attached;
    /**
     * Zero until startTurning is called, and kept by stopTurning so that a touch release can
     * resume turning.
     */
    private long turningInterval;
    private IndicatorListener itemClickListener;
    private PageChangeCallback pageChangeCallback;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once turning is cleared, when there is no adapter, or when
            // there is at most one page. Otherwise it scrolls one position on and reposts itself.
            if (turning && adapter != null && adapter.getRealItemCount() > 1) {
                snapper.moveToPosition(snapper.getSnapPosition() + 1, true);
                postDelayed(this, turningInterval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        viewPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        loPageTurningPoint.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(CENTER_HORIZONTAL);
        pointParams.bottomMargin = dp(10);
        addView(loPageTurningPoint, pointParams);
        snapper.setPageListener(new PageChangeCallback() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pageChangeCallback != null) {
                    pageChangeCallback.onScrolled(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (pageChangeCallback != null) {
                    pageChangeCallback.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The position is used as a dot index, so one outside 0..count-1 leaves every dot
                // dim.
                selectPoint(position);
                if (pageChangeCallback != null) {
                    pageChangeCallback.onPageSelected(position);
                }
            }
        });
    }

    private int dp(int value) {
        // The result is truncated: at density 2.75, dp(6) is 16.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows these pages, each made by the factory; starts on the first. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public ConvenientBanner setPages(ViewHolderFactory factory, List<?> items) {
        // Raw types are used because the factory and the list arrive untyped, and the stored click
        // listener carries over to the new adapter. In loop mode, 4 items start at position 4, the
        // same offset that setCurrentItem adds.
        adapter = new LoopAdapter(factory, items, canLoop);
        adapter.setClickListener(itemClickListener);
        viewPager.setAdapter(adapter);
        snapper.setInitialPosition(canLoop ? items.size() : 0);
        // The first call attaches the snapper; later calls jump to the new start position.
        if (!attached) {
            snapper.attachViewPager(viewPager);
            attached = true;
        } else {
            snapper.jumpToPosition(snapper.getInitialPosition());
        }
        // The dots are rebuilt for every set of pages, with the first one selected.
        buildPoints(items.size());
        return this;
    }

    private void buildPoints(int count) {
        loPageTurningPoint.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            loPageTurningPoint.addView(dot, lp);
        }
        selectPoint(0);
    }

    private void selectPoint(int position) {
        for (int i = 0; i < loPageTurningPoint.getChildCount(); i++) {
            // Each dot gets a new oval: white for the selected one, white at alpha 0x80 for the
            // rest.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            loPageTurningPoint.getChildAt(i).setBackground(circle);
        }
    }

    /** Whether the pages repeat endlessly both ways. */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        // Setting the value it already has does nothing.
        if (this.canLoop == canLoop) {
            return this;
        }
        this.canLoop = canLoop;
        if (adapter != null) {
            // The list index is read before the adapter changes and then re-offset. On page 2 of
            // 5, enabling looping jumps to 7 and disabling it jumps to 2.
            int current = getCurrentItem();
            adapter.setInfinite(canLoop);
            adapter.notifyDataSetChanged();
            snapper.setInitialPosition(canLoop ? adapter.getRealItemCount() : 0);
            snapper.jumpToPosition(current + snapper.getInitialPosition());
        }
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** The row of dots. */
    public View getLoPageTurningPoint() {
        return loPageTurningPoint;
    }

    /** Told the page's position (in the list given) when a page is tapped. */
    public ConvenientBanner setOnItemClickListener(IndicatorListener listener) {
        itemClickListener = listener;
        if (adapter != null) {
            // Rebinding lets pages already on screen pick up the new listener.
            adapter.setClickListener(listener);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(PageChangeCallback callback) {
        pageChangeCallback = callback;
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    /** Turns to the next page every interval milliseconds. */
    public ConvenientBanner startTurning(long interval) {
        // Stopping first keeps a single task pending, and the first turn comes one interval later.
        stopTurning();
        turning = true;
        turningInterval = interval;
        postDelayed(turnTask, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    /** The current page's position in the list given. */
    public int getCurrentItem() {
        // Returns 0 when no pages are set or the list is empty.
        return adapter == null || adapter.getRealItemCount() == 0 ? 0 : snapper.getRealPosition();
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        // Adds the same loop offset as setPages, so 0 means the first item.
        snapper.moveToPosition(position + (canLoop && adapter != null ? adapter.getRealItemCount() : 0), smoothScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Lifting or cancelling a touch resumes turning only if startTurning set an interval and
        // turning is off, while a touch down pauses it. The event still reaches super, so swiping
        // keeps working.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            if (turningInterval > 0 && !turning) {
                startTurning(turningInterval);
            }
        } else if (action == MotionEvent.ACTION_DOWN && turning) {
            stopTurning();
        }
        return super.dispatchTouchEvent(ev);
    }
}
