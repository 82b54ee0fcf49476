package report;

import android.util.Log;

import app.core.ServerConfig;

/**
 * Records a problem report (such as a failed clock-in upload) in the error log while
 * ServerConfig.crashReportEnabled is on.
 */
public class BugReporter {

    private static final BugReporter INSTANCE = new BugReporter();

    public static BugReporter getInstance() {
        return INSTANCE;
    }

    public void report(String message) {
        if (ServerConfig.crashReportEnabled) {
            Log.e("BugReporter", String.valueOf(message));
        }
    }
}
