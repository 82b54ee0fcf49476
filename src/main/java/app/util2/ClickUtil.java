package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

/**
 * Guards against repeated taps, and reads when the app was first installed.
 */
public class ClickUtil {

    private static long lastClickTime;

    /** True when the previous click was less than intervalMillis ago; such a click is ignored. */
    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick(long intervalMillis) {
        return isFastClick(intervalMillis);
    }

    /** The first install time in milliseconds, or 0 when it cannot be read. */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
