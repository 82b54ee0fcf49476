/*
 * Moves the header by scrolling this view's own content, with scrollY held between 0 and maxY. It
 * decides, gesture by gesture, whether a vertical drag moves the header or goes to the children.
 * dispatchTouchEvent sees every event before the children. It sends them a synthetic CANCEL when
 * the header takes the drag and a synthetic DOWN when it hands the drag back. On release, a fling
 * runs through the Scroller in computeScroll, which passes leftover upward speed to the page's
 * list through ScrollableHelper. Without setCurrentScrollableContainer, isTop is always true. maxY
 * is only set in onMeasure.
 */
package com.peltebex.haloui.view.headerscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A vertical layout whose first child is a header that scrolls away before the page's list
 * scrolls; scrolling back down, the list returns to its top first and then the header comes back.
 * The header stops {@code topOffset} pixels before it is fully gone.
 */
public class HLHeaderScrollView extends LinearLayout {

    /** Told each time the header moves: currentY from 0 to maxY. */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper scrollableHelper = new ScrollableHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private View headerView;
    private int topOffset;
    /**
     * The header's travel: its measured height minus topOffset, never negative.
     */
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * decided fixes the gesture's axis once the slop is passed, verticalDrag is that axis, and
     * headerDragging is true while the header owns the drag. All three are reset on DOWN.
     */
    private boolean verticalDrag;
    private boolean decided;
    private boolean headerDragging;

    public HLHeaderScrollView(Context context) {
        this(context, null);
    }

    public HLHeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLHeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        // Relayout is needed because maxY is only recomputed during measure.
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer container) {
        scrollableHelper.setCurrentScrollableContainer(container);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            headerView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A view built in code does not get onFinishInflate, so the first child is picked up here
        // instead.
        if (headerView == null && getChildCount() > 0) {
            headerView = getChildAt(0);
        }
        if (headerView != null) {
            // The header is measured with an unspecified height, so it takes its natural height
            // whatever room the parent gives.
            measureChildWithMargins(headerView, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            // Example: a 600 px header with topOffset 120 gives maxY 480. A 1920 px height spec
            // then becomes exactly 2400.
            maxY = Math.max(0, headerView.getMeasuredHeight() - topOffset);
            // Taller by the header's travel, so the content fills the screen once the header is gone.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // The tracker is obtained lazily and recycled at up or cancel, so one exists per gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                decided = false;
                verticalDrag = false;
                headerDragging = false;
                // A touch stops any running fling.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    // The axis is fixed once either distance passes the slop. A tie counts as
                    // horizontal. Example: with slop 8, dx=10 and dy=20 make the drag vertical.
                    if (dx > touchSlop || dy > touchSlop) {
                        decided = true;
                        verticalDrag = dy > dx;
                    }
                }
                // deltaY is positive when the finger moves up, which is the direction that
                // increases scrollY.
                float deltaY = lastY - y;
                lastY = y;
                if (verticalDrag) {
                    // Up: the header goes first. Down: only once the list is back at its top.
                    boolean headerMoves = (deltaY > 0 && getScrollY() < maxY)
                            || (deltaY < 0 && getScrollY() > 0 && scrollableHelper.isTop());
                    if (headerMoves) {
                        if (!headerDragging) {
                            // The children lose this gesture while the header moves.
                            headerDragging = true;
                            dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                        }
                        // scrollBy goes through the scrollTo override, so the header never moves
                        // past 0 or maxY.
                        scrollBy(0, (int) (deltaY + 0.5f));
                        // Returning here keeps this move from the children.
                        return true;
                    }
                    if (headerDragging) {
                        // The header is at its end: the list takes the gesture from here.
                        headerDragging = false;
                        // The list is sent a fresh DOWN at the current point, so the moves that
                        // follow start a new gesture for it.
                        dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasHeaderDragging = headerDragging;
                headerDragging = false;
                if (verticalDrag) {
                    // The velocity is in pixels per second, capped at the maximum. It is negated
                    // so that positive means the content moves up, like scrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        // The fling bounds are unlimited, because clamping happens in scrollTo and
                        // computeScroll. The invalidate is what drives computeScroll.
                        scroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                if (wasHeaderDragging) {
                    // Children already got a CANCEL when the header took the drag, so they are not
                    // given the UP.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Passes the children a copy of the event with another action. */
    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        // Calling the superclass sends the copy to the children without passing it through this
        // override's state and tracker.
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // A final position below the current one means an upward fling.
            if (scroller.getFinalY() > getScrollY()) {
                // Flinging up: the header scrolls away, what is left goes to the list.
                if (getScrollY() >= maxY) {
                    // With the header gone, the Scroller's remaining speed passes to the list, and
                    // this fling ends. The distance is only used for views that cannot fling.
                    scrollableHelper.smoothScrollBy((int) scroller.getCurrVelocity(), currY - getScrollY(), 0);
                    scroller.abortAnimation();
                    return;
                }
                scrollTo(0, currY);
            } else if (scrollableHelper.isTop()) {
                scrollTo(0, currY);
                if (getScrollY() <= 0) {
                    scroller.abortAnimation();
                    return;
                }
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: with maxY 480, a request for 600 gives 480 and -20 gives 0. x is always 0.
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, clamped);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new scrollY, already clamped to 0..maxY.
            onScrollListener.onScroll(t, maxY);
        }
    }
}
