/*
 * Runs fling animations: callers start fling with bounds, then poll update and read the current
 * position.
 */
package uk.co.senab.scalephotoview.scrollerproxy;

import android.content.Context;

/** A fling scroller: OverScroller where available. */
public abstract class ScrollerProxy {

    /**
     * This returns a GingerScroller for every context.
     */
    public static ScrollerProxy getScroller(Context context) {
        return new GingerScroller(context);
    }

    public abstract boolean update();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
