// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: a plain MediaPlayer-based player with the members the app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** "mm:ss", or "h:mm:ss" from an hour on, for a time in milliseconds. */
    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Whether the activity is in landscape. */
    public static boolean getCurrentScreenLand(Activity context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
