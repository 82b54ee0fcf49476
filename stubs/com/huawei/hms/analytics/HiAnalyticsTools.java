// Stand-in for Huawei HMS Analytics' HiAnalyticsTools (Huawei's SDK is not served): keeps the debug-log switch.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {

    private static boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
