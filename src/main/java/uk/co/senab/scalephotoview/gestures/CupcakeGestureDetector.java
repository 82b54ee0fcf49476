/*
 * Turns single-pointer touch events into drag and fling callbacks on the listener. ACTION_DOWN
 * records the start point and obtains a VelocityTracker, ACTION_MOVE reports deltas once movement
 * passes the touch slop, and ACTION_UP computes velocity, may report a fling and recycles the
 * tracker. lastX, lastY and dragging carry state between events, and getActiveX/getActiveY are
 * hooks a subclass overrides to read a chosen pointer. The listener must be set before a drag
 * starts, as onDrag and onFling are called on it directly.
 */
package uk.co.senab.scalephotoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import log.Logger;

public class CupcakeGestureDetector implements GestureDetector {

    public static final String TAG = "CupcakeGestureDetector";
    public OnGestureListener listener;
    public float lastX, lastY;
    /**
     * Both come from ViewConfiguration in scaled pixels: the slop in pixels, the fling velocity in
     * pixels per second.
     */
    public final float touchSlop, minFlingVelocity;
    public VelocityTracker velocityTracker;
    public boolean dragging;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    public float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    public float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh tracker is taken for each gesture; ACTION_UP or ACTION_CANCEL recycles
                // it.
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Logger.getLogger().i(TAG, "Velocity tracker is null");
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX,
                        dy = y - lastY;

                // Once set, dragging stays true until the next ACTION_DOWN; with slop 8, a move of
                // dx 6, dy 6 gives about 8.49 and starts the drag, and that same delta is
                // reported.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    // lastX and lastY advance only while dragging, so before the slop is passed
                    // the distance is measured from the down point and keeps growing.
                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            // A cancel discards the tracker without any fling.
            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(),
                                vY = velocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // The fling starts at the lift point with both velocities negated;
                            // with a minimum of 50, vX -10 and vY 120 pass on 120 and call
                            // onFling(x, y, 10, -120).
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        // Every event is reported as consumed.
        return true;
    }
}
