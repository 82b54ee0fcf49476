/*
 * Forwards pinch gestures to the same listener that receives drag and fling callbacks. Each touch
 * event goes first to an Android ScaleGestureDetector, then to the inherited drag and fling
 * handling. Each scale step reaches the listener as a factor and a focus point. isScaling reports
 * whether a pinch is under way, so callers can tell a pinch apart from a drag.
 */
package uk.co.senab.scalephotoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Adds pinch scaling to the drag and fling detection. */
public class FroyoGestureDetector extends EclairGestureDetector {
    private final ScaleGestureDetector scaleDetector;

    public FroyoGestureDetector(Context context) {
        super(context);
        // The anonymous listener overrides only onScale, so the begin and end callbacks keep
        // SimpleOnScaleGestureListener's defaults.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is not passed on. Returning false tells
                // ScaleGestureDetector that the step was not consumed, so it keeps measuring from
                // the previous span.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                // The listener field is inherited from EclairGestureDetector. A factor of 1.1 at
                // focus (200, 300) asks for a 10% zoom about that point.
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event goes to the scale detector before the superclass, and the scale detector's
        // result is ignored. The drag and fling handling still sees every event, including those
        // within a pinch.
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
