/*
 * Helpers for reading the pointer index from a touch action and posting work for the next
 * animation frame.
 */
package uk.co.senab.scalephotoview;

import android.view.MotionEvent;
import android.view.View;

public final class Compat {
    private Compat() {
    }

    /** The pointer index packed into a multi-touch action. */
    public static int getPointerIndex(int action) {
        // For ACTION_POINTER_DOWN on the second finger, the action is 0x0105; masking with 0xff00
        // and shifting by 8 gives index 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
