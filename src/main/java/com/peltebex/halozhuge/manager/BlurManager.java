package com.peltebex.halozhuge.manager;

import android.app.ActivityManager;
import android.content.Context;

import com.peltebex.halozhuge.PelteBexApplication;

/** Whether pages draw their frosted (blurred) title background; not on low-RAM devices, where redrawing it each frame costs too much. */
public final class BlurManager {

    private BlurManager() {
    }

    public static boolean isBlurEnabled() {
        Context context = PelteBexApplication.getApplicationInstance();
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice();
    }
}
