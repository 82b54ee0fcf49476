/*
 * Fulfils the ScrollerProxy contract with an OverScroller, forwarding every call unchanged. fling
 * passes overX and overY through, so a fling may run past its bounds by those amounts before
 * settling. Callers poll update each frame and read getCurrX/getCurrY while it returns true.
 */
package uk.co.senab.scalephotoview.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerScroller extends ScrollerProxy {

    public final OverScroller scroller;

    public GingerScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean update() {
        // Advances the animation to the current time; false means it has finished.
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean flag) {
        scroller.forceFinished(flag);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
