// Stand-in for Huawei AGConnect APMS's TraceManager (Huawei's SDK is not served). With no monitoring,
// starting an activity trace does nothing.
package com.huawei.agconnect.apms.instrument;

public class TraceManager {

    public static void startActivityTrace(String activityName) {
    }
}
