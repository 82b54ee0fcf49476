/*
 * Sends a fixed location-error crash report, run on a new thread by LocationCheckCallback when no
 * location is available.
 */
package ui;

import app.crash.CrashHandler;

public class LocationErrorRunnable implements Runnable {

    private final LocationCheckCallback callback;

    public LocationErrorRunnable(LocationCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CrashHandler.getInstance().sendReport("【打卡模块】\n定位异常");
    }
}
