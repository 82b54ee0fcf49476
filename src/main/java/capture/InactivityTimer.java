/*
 * Finishes the activity after five minutes, on the main thread, unless onActivity restarts the
 * countdown first. Construction starts the countdown and cancel stops it.
 */
package capture;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页放着不用 5 分钟就关掉，省电。创建即开始计时，cancel 停止。
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** 有操作时重新计时 */
    public void onActivity() {
        // Removing first keeps only one task pending: a call at minute 2 moves finishing to minute
        // 7.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void cancel() {
        handler.removeCallbacks(finishTask);
    }
}
