/*
 * Makes a list row slide sideways by scrolling its own content: the first child fills the row and
 * the other children are laid out off its right edge as a menu. onMeasure sizes the row from the
 * first child, forces the menu children to the same height and sums their widths into menuWidth,
 * which bounds every scroll. onInterceptTouchEvent and onTouchEvent share downX, lastX and
 * dragging: a horizontal move past the touch slop is taken from the children, each later move
 * scrolls by the finger's travel, and release settles the row open or shut. Settling runs through
 * the Scroller, which computeScroll advances once per frame.
 */
package com.peltebex.hlmultitype.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to show menu buttons. The first child is the row's content, the
 * other children are the menu, laid out to the right of it. A tap elsewhere on an open row, or
 * {@link #closeMenu()}, slides it back.
 */
public class HLSwipeMenuLayout extends ViewGroup {

    /**
     * Drives the settle animations started in smoothScrollTo; computeScroll reads its position on
     * each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * Total measured width of the visible menu children, rebuilt on every measure; scrollX is kept
     * within 0 to this value.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * The x of the previous event, so each move scrolls by the travel since that event rather than
     * since the down.
     */
    private float lastX;
    /**
     * Set once a move counts as a swipe; on release it decides between settling by position and
     * simply closing.
     */
    private boolean dragging;

    public HLSwipeMenuLayout(Context context) {
        this(context, null);
    }

    public HLSwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLSwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * When false the row does not slide. Either way an open menu is closed at once, as binders call
     * this on each bind of a reused row.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // The running animation is aborted first, because computeScroll would otherwise keep
        // scrolling the row after the jump back to 0.
        if (getScrollX() != 0) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /** Slides the menu shut. */
    public void closeMenu() {
        smoothScrollTo(0);
    }

    /** Same as {@link #closeMenu()}. */
    public void close() {
        closeMenu();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the first child sets the row's size; if it is GONE the row and its menu measure
            // 0 high.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        // Menu children are forced to the content's height so each button fills the row
        // vertically.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A positive width is fixed, while MATCH_PARENT, WRAP_CONTENT or 0 let the child pick
            // its own width; two 80 px buttons give menuWidth 160.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            menuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content takes the whole row width, so the menu starts off screen; with a 720 px
            // row, the menu children sit at 720–800 and 800–880 and a scrollX of 160 reveals both.
            int w = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + w, child.getMeasuredHeight());
            left += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                // A tap on the content of an open row closes it instead of clicking it.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Horizontal motion must both pass the slop and exceed the vertical motion, so
                // vertical scrolls stay with the parent list.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    // Keeps the parent from taking the gesture mid-swipe; released again on up or
                    // cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which raises scrollX and opens the menu.
                float delta = lastX - ev.getX();
                lastX = ev.getX();
                dragging = true;
                // Clamped to the menu: at scrollX 150 with delta 30 the target 180 becomes 160.
                int target = (int) Math.max(0, Math.min(menuWidth, getScrollX() + delta));
                scrollTo(target, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    closeMenu();
                } else if (getScrollX() > menuWidth / 2) {
                    smoothScrollTo(menuWidth);
                } else {
                    closeMenu();
                }
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // Animates from the current scroll to x over 200 ms; aborting first restarts cleanly from
        // wherever a previous animation had reached.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation has finished, which stops the chain of redraws.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
