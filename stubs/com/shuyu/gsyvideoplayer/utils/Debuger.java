// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: a plain MediaPlayer-based player with the members the app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public final class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    private Debuger() {
    }

    public static void printfLog(String log) {
        Log.i(TAG, log);
    }
}
