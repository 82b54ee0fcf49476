/*
 * A Runnable that sends one fixed location-failure report through CrashHandler;
 * CheckInLocationListener starts it on a new thread. It can be built from either listener type,
 * which it keeps in one field while setting the other to null.
 */
package clockin2;

import app.crash.CrashHandler;

/**
 * 定位结果为空时上报打卡异常日志。
 */
public class LocationExceptionLogTask implements Runnable {

    public final CheckInLocationListener locationListener;
    /** Set instead of locationListener when started from the order clock-in location check. */
    public final LocationCheckCallback callback;

    public LocationExceptionLogTask(CheckInLocationListener locationListener) {
        this.locationListener = locationListener;
        this.callback = null;
    }

    public LocationExceptionLogTask(LocationCheckCallback callback) {
        this.locationListener = null;
        this.callback = callback;
    }

    @Override
    public void run() {
        CrashHandler.getInstance().sendReport("【打卡模块】\n定位异常");
    }
}
