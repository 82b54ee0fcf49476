// Stand-in for Huawei AGConnect Crash (Huawei's SDK is not served). No report is uploaded; it keeps the
// user id and the custom keys the app set for a crash report.
package com.huawei.agconnect.crash;

import java.util.LinkedHashMap;
import java.util.Map;

public class AGConnectCrash {

    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    private String userId;
    private final Map<String, String> customKeys = new LinkedHashMap<>();

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomKey(String key, String value) {
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
    }
}
