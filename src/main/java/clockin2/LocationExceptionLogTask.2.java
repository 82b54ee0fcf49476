package clockin2;

import app.crash.CrashHandler;

/**
 * 定位异常日志上报任务
 *
 */
public class LocationExceptionLogTask implements Runnable {
    private final LocationCheckCallback callback;

    public LocationExceptionLogTask(LocationCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Sends a fixed report text; started on a new thread from the location callback.
        CrashHandler.getInstance().sendReport("【打卡模块】\n定位异常");
    }
}
