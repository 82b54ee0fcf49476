// Stand-in for Huawei AGConnect APMS's AppInstrumentation (Huawei's SDK is not served). The activity
// lifecycle timing hooks the APMS plugin weaves into activities; with no monitoring they do nothing.
package com.huawei.agconnect.apms.instrument;

public class AppInstrumentation {

    public static void onActivityCreateEnd() {
    }

    public static void onActivityRestartBegin(String activityName) {
    }

    public static void onActivityRestartEnd() {
    }

    public static void onActivityStartBegin(String activityName) {
    }

    public static void onActivityStartEnd() {
    }

    public static void onActivityResumeBegin(String activityName) {
    }

    public static void onActivityResumeEnd() {
    }
}
