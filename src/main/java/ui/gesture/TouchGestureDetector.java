/*
 * Turns a view's raw MotionEvents into down, one-finger scroll, two-finger scale, fling and
 * long-press callbacks on a GestureListener. Each finger's state is kept in pointers in touch-down
 * order, so index 0 is the earliest finger still down. Every event first refreshes positions and
 * moved flags, which the later steps then read. A long press is posted to the handler and
 * cancelled by movement, a second finger or lifting. A VelocityTracker records single-finger moves
 * and decides on a fling when a finger lifts.
 */
package ui.gesture;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 触摸手势检测：按下、单指滚动、双指缩放、长按和快速滑动
 */
public class TouchGestureDetector {
    /**
     * This is in dp and is multiplied by density, so at density 2 a finger must travel more than
     * 40 px from its down point to count as moved.
     */
    public static final float TOUCH_SLOP_DP = 20;

    public final float density;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public final List<PointerState> pointers = new ArrayList<>(4);
    public final GestureListener listener;
    /**
     * new Handler() uses the Looper of the thread that builds the detector, so pendingLongPress
     * runs on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Non-null only while a single finger moves; it is recycled on a new gesture, a two-finger
     * move, a lift or a cancel.
     */
    public VelocityTracker velocityTracker;

    /**
     * 保存每个手指的按下状态
     */
    public static class PointerState {
        public int id;
        /**
         * prev holds the position at the last reported scroll or scale and curr the latest event
         * position, and their difference is the next delta.
         */
        public float prevX, prevY;
        public float currX, currY;

        public float downX, downY;
        public boolean moved;

        public PointerState(int id, float x, float y) {
            this.id = id;
            prevX = currX = downX = x;
            prevY = currY = downY = y;
        }

        public void updatePrevious() {
            prevX = currX;
            prevY = currY;
        }
    }

    public final Runnable pendingLongPress = new Runnable() {
        @Override
        public void run() {
            // Reports where the first finger went down, not where it is now; it is posted only
            // when that finger is the only one down.
            PointerState pointer = pointers.get(0);
            listener.onLongPress(pointer.downX, pointer.downY);
        }
    };

    public TouchGestureDetector(Context context, GestureListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
        this.minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        this.maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
    }

    public final PointerState findPointer(int id) {
        for (int i = 0; i < pointers.size(); i++) {
            if (pointers.get(i).id == id)
                return pointers.get(i);
        }
        return null;
    }

    /**
     * <p> Down:</p>
     * 起始点，滑动检测
     * <p> Scroll on Dragging:</p>
     * position更新，定位能力
     * <p>FLING after Dragging:</p>
     * 动量运动，和惯性接口对接
     * <p> LONG PRESS:</p>
     * 长按定位
     * <p> Scale on TWO Fingers:</p>
     * 双指距离变化
     */
    public void onTouchEvent(MotionEvent event) {
        /*-[ Record pointer state ]--------------------------------------------------------------*/

        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int id = event.getPointerId(index);

        // Every finger, first or later, gets a PointerState and its own onDown call.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            PointerState curr = new PointerState(id, event.getX(index), event.getY(index));
            pointers.add(curr);

            listener.onDown();
        } else {
            // 更新每个手指的当前位置，超出触摸阈值后视为已移动
            for (int i = 0; i < event.getPointerCount(); i++) {
                // MOVE, UP, POINTER_UP and CANCEL all refresh every pointer in the event,
                // including one that is being lifted.
                PointerState pointer = findPointer(event.getPointerId(i));
                pointer.currX = event.getX(i);
                pointer.currY = event.getY(i);
                if (!pointer.moved) {
                    // Compute distance between pointer and it's down position
                    float dX = pointer.currX - pointer.downX;
                    float dY = pointer.currY - pointer.downY;
                    float dist = (float) Math.sqrt(dX * dX + dY * dY);

                    // For example, down at (100, 100) with density 2, then a move to (100, 150),
                    // gives dist 50, which is above 40, so the pointer is marked moved and the
                    // long press is cancelled.
                    if (dist > density * TOUCH_SLOP_DP) {
                        pointer.moved = true;
                        handler.removeCallbacks(pendingLongPress);
                    }
                }
            }
        }

        /*-[ 1 Touch; schedule LongPress ]-----------------------------------------------------*/

        if (action == MotionEvent.ACTION_DOWN && pointers.size() == 1) {
            // 长按判定延时
            handler.postDelayed(pendingLongPress, 600L);
            if (velocityTracker != null)
                velocityTracker.recycle();
            velocityTracker = null;
        }

        /*-[ More than 1 touch ]----------------------------------------------------------*/

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger means the gesture can no longer be a long press.
            handler.removeCallbacks(pendingLongPress);
        }

        /*-[ Remove PendingLongPress ]----------------------------------------------------------*/

        if ((action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_POINTER_UP) && pointers.get(0).id == id) {
            // This runs before the removal below, so pointers.get(0) is still the first finger
            // when its id is compared.
            handler.removeCallbacks(pendingLongPress);
        }

        /*-[ Two fingers: SCALE ]----------------------------------------------------------*/
        if (action == MotionEvent.ACTION_MOVE) {
            // Tracking stops with two fingers, so lifting one never flings unless a later
            // single-finger move starts the tracker again.
            if (pointers.size() == 2) {
                if (velocityTracker != null)
                    velocityTracker.recycle();
                velocityTracker = null;

                PointerState a = pointers.get(0);
                PointerState b = pointers.get(1);

                // Until either finger leaves the slop, prev stays at the down positions, so the
                // first scale delta spans all movement since touch-down.
                if (a.moved || b.moved) {
                    // Compute previous and current vector between Fingers
                    float dx0 = b.prevX - a.prevX;
                    float dy0 = b.prevY - a.prevY;
                    float dx1 = b.currX - a.currX;
                    float dy1 = b.currY - a.currY;

                    // Scale
                    if (GestureFlags.ENABLE_SCALE) {
                        float pre = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                        float cur = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                        // The focus is the midpoint of the current fingers. The third argument is
                        // the change in finger distance in pixels, not a ratio, so a distance of
                        // 100 followed by 130 gives 30.
                        listener.onScale(a.currX + dx1 / 2, a.currY + dy1 / 2, cur - pre);
                    }

                    // Update previous state
                    a.updatePrevious();
                    b.updatePrevious();
                }
            } else if (pointers.size() == 1) {
                if (velocityTracker == null)
                    velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);

                /*-[ One finger: SCROLL ]----------------------------------------------------------*/
                PointerState curr = pointers.get(0);

                // The first scroll after the slop reports the whole distance from the down point,
                // such as (0, 50) in the slop example.
                if (curr.moved) {
                    listener.onScroll(curr.currX - curr.prevX, curr.currY - curr.prevY);
                    curr.updatePrevious();
                }
            }
        }

        /*-[ Clear state ]----------------------------------------------------------*/

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            for (int i = 0; i < pointers.size(); i++) {
                if (pointers.get(i).id == id) {
                    pointers.remove(i);
                    break;
                }
            }

            if (velocityTracker != null) {
                // A units value of 1000 gives pixels per second, capped at maxFlingVelocity; a
                // fling needs the speed on either axis to exceed minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                float velocityY = velocityTracker.getYVelocity();
                float velocityX = velocityTracker.getXVelocity();

                /*-[ One finger: FLING ]------------------------------------------------------------*/
                if (GestureFlags.ENABLE_FLING) {
                    if (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) {
                        // FLING
                        listener.onFling(velocityX, velocityY);
                    }
                }

                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        // Cancel drops every pointer, the pending long press and the tracker, so the next
        // ACTION_DOWN starts from an empty list.
        if (action == MotionEvent.ACTION_CANCEL) {
            pointers.clear();
            handler.removeCallbacks(pendingLongPress);
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }

    /**
     * Callbacks for gesture.
     * coordinate is as same as touch-event.
     */
    public interface GestureListener {
        /**
         * A finger touched down
         */
        void onDown();

        void onScale(float focusX, float focusY, float scaleFactor);

        /**
         * @param vx     pixel/second
         * @param vy pixel/second
         */
        void onFling(float vx, float vy);

        /**
         * @param dx the scroll delta for x-axis
         * @param dy the scroll delta for y-axis
         */
        void onScroll(float dx, float dy);

        /**
         * Long time touch without action
         */
        void onLongPress(float x, float y);
    }
}
