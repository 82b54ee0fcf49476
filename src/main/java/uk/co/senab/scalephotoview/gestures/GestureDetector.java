package uk.co.senab.scalephotoview.gestures;

import android.view.MotionEvent;

/** Turns touch events into drag, fling and scale calls on an OnGestureListener. */
public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
