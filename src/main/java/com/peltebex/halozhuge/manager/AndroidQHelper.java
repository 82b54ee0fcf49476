/*
 * Decides whether scoped storage handling applies. It caches the SDK-version check in a static
 * state field and combines it with the tracking switch on each call.
 */
package com.peltebex.halozhuge.manager;

import android.os.Build;

import app.config4.AppConfig;

public class AndroidQHelper {

    public static final int STATE_UNSET = -1;
    public static final int STATE_NO = 0;
    public static final int STATE_YES = 1;

    public static int scopedStorageState = STATE_UNSET;

    public static boolean needsScopedStorage() {
        if (scopedStorageState == STATE_UNSET) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                scopedStorageState = STATE_YES;
            } else {
                scopedStorageState = STATE_NO;
            }
        }
        // The tracking switch is read fresh on every call and is not cached. When it is off, the
        // result is true even below Android Q.
        return !AppConfig.isZhugeTrackingEnabled() || scopedStorageState == STATE_YES;
    }

}
