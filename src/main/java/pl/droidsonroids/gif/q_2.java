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
        long nextFrameRenderTime = drawable.g.B(drawable.f);
        // A negative value stops the cycle. The render time becomes Long.MIN_VALUE and this task
        // does not reschedule itself.
        if (nextFrameRenderTime >= 0) {
            this.a.c = SystemClock.uptimeMillis() + nextFrameRenderTime;
            if (this.a.isVisible() && this.a.b && !drawable.l) {
            		drawable.a.remove(this);
                drawable.p = drawable.a.schedule(this, nextFrameRenderTime, TimeUnit.MILLISECONDS);
            }
            if (!drawable.h.isEmpty() && this.a.k() == this.a.g.n() - 1) {
            		drawable.m.sendEmptyMessageAtTime(drawable.l(), this.a.c);
            }
        } else {
            drawable.c = Long.MIN_VALUE;
            this.a.b = false;
        }
        // The -1 message is posted only when none is pending, so repeated runs do not queue
        // duplicates.
        if (this.a.isVisible() && !this.a.m.hasMessages(-1)) {
            this.a.m.sendEmptyMessageAtTime(-1, 0);
        }
    }
    
}
