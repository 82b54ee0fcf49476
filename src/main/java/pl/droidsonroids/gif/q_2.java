/*
 * Renders the drawable's next frame into its buffer and, while the drawable is visible and
 * running, reschedules itself on the drawable's executor after the delay that the native handle
 * returns. It posts messages to the drawable's invalidation handler for redraws and, on the last
 * frame when listeners exist, for loop completion.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Renders the next frame and schedules the following one
 */
public class q_2 extends s_2 {

    public q_2(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public void a() {
        final GifDrawable drawable = this.a;
        // A negative result means no further frame, which is handled in the else branch.
        long nextFrameRenderTime = drawable.mNativeInfoHandle.renderFrame(drawable.mBuffer);
        if (nextFrameRenderTime >= 0) {
            this.a.mNextFrameRenderTime = SystemClock.uptimeMillis() + nextFrameRenderTime;
            if (this.a.isVisible() && this.a.mIsRunning && !drawable.mIsRenderingTriggeredOnDraw) {
            		// Removing this task first keeps at most one pending render queued.
            		drawable.mExecutor.remove(this);
                drawable.mRenderTaskSchedule = drawable.mExecutor.schedule(this, nextFrameRenderTime, TimeUnit.MILLISECONDS);
            }
            if (!drawable.mListeners.isEmpty() && this.a.getCurrentFrameIndex() == this.a.mNativeInfoHandle.getNumberOfFrames() - 1) {
            		// The message code is the current loop number, delivered at the next frame's
            		// time.
            		drawable.mInvalidationHandler.sendEmptyMessageAtTime(drawable.getCurrentLoop(), this.a.mNextFrameRenderTime);
            }
        } else {
            drawable.mNextFrameRenderTime = Long.MIN_VALUE;
            this.a.mIsRunning = false;
        }
        // Message -1 requests a redraw and is queued only if none is already pending, so repeated
        // frames do not pile up duplicates.
        if (this.a.isVisible() && !this.a.mInvalidationHandler.hasMessages(-1)) {
            this.a.mInvalidationHandler.sendEmptyMessageAtTime(-1, 0);
        }
    }
    
}
