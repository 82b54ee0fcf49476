/*
 * Uses reflection to put its own listener inside an ItemTouchHelper's gesture detector, so the
 * helper's long-press handling, and with it the start of a drag, runs on the earlier show-press
 * event instead. The constructor walks from the helper down to the object that holds the listener,
 * saves the original listener and puts the forwarder in its place. setEnabled turns the forwarding
 * on or off at any time.
 */
package com.peltebex.halozhuge.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.ItemTouchHelper;

import java.lang.reflect.Field;

import androidx.core.view.GestureDetectorCompat;

public class LongPressDragHook {

    public boolean enabled = true;
    public GestureDetector.OnGestureListener originalListener;
    public LongPressForwarder forwarder = new LongPressForwarder();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LongPressDragHook(ItemTouchHelper itemTouchHelper) {
        try {
            //1.反射获取GestureDetectorCompat对象
            Field mGestureDetectorField = ItemTouchHelper.class.getDeclaredField("mGestureDetector");
            mGestureDetectorField.setAccessible(true);
            // The detector is read once, here, so it must already exist inside the helper. A null
            // makes the next reflective get throw, and the outer catch leaves the hook inactive.
            Object gestureDetectorCompat = mGestureDetectorField.get(itemTouchHelper);
            //2.反射获取GestureDetectorCompatImplBase对象
            Field implField = GestureDetectorCompat.class.getDeclaredField("mImpl");
            implField.setAccessible(true);
            Object gestureDetectorCompatImplBase = implField.get(gestureDetectorCompat);

            //3.反射获取GestureDetector对象
            Field detectorField = null;
            try {
                detectorField = gestureDetectorCompatImplBase.getClass().getDeclaredField("mListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object gestureDetector = gestureDetectorCompatImplBase;
            // When the impl object has no mListener field, the listener is looked up one level
            // deeper, on the detector held in its mDetector field.
            if (detectorField == null) {
                detectorField = gestureDetectorCompatImplBase.getClass().getDeclaredField("mDetector");
                detectorField.setAccessible(true);
                gestureDetector = detectorField.get(gestureDetectorCompatImplBase);
                detectorField = gestureDetector.getClass().getDeclaredField("mListener");
            }
            //4.反射获取GestureDetector中的mListener
            detectorField.setAccessible(true);
            originalListener = (GestureDetector.OnGestureListener) detectorField.get(gestureDetector);
            //5.替换GestureDetector中mListener为自定义的Listener
            detectorField.set(gestureDetector, forwarder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发长按事件
     */
    public class LongPressForwarder extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onShowPress(MotionEvent e) {
            // Only onShowPress is overridden. Other gestures reach SimpleOnGestureListener's empty
            // defaults, so the original listener no longer receives them, including its own
            // onLongPress.
            if (enabled) {
                originalListener.onLongPress(e);
            }
        }
    }
}
