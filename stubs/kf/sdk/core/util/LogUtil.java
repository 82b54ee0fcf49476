// Stand-in for the kf.sdk customer-service SDK's LogUtil (the SDK is not served).
package kf.sdk.core.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "KFSDK";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
