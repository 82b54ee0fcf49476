/*
 * Fulfils the ScrollerProxy contract with a plain Scroller, forwarding each call unchanged.
 * Callers poll update each frame and read getCurrX/getCurrY while it returns true; flings stop
 * exactly at their bounds.
 */
package uk.co.senab.scalephotoview.scrollerproxy;

import android.content.Context;
import android.widget.Scroller;

public class PreGingerScroller extends ScrollerProxy {

    public final Scroller mScroller;

    public PreGingerScroller(Context context) {
        mScroller = new Scroller(context);
    }

    @Override
    public boolean update() {
        // Advances the animation to the current time; false means it has finished.
        return mScroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                      int maxY, int overX, int overY) {
        // Scroller has no overscroll, so overX and overY are ignored
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean flag) {
        // Passing true stops the animation where it currently is.
        mScroller.forceFinished(flag);
    }

    @Override
    public int getCurrX() {
        return mScroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return mScroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return mScroller.isFinished();
    }
}
