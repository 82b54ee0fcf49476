// Stand-in for Huawei HMS Analytics' HiAnalyticsInstance (Huawei's SDK is not served). Nothing is sent;
// it keeps the channel and user profile values the app set.
package com.huawei.hms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiAnalyticsInstance {

    private String channel;
    private final Map<String, String> userProfile = new LinkedHashMap<>();

    HiAnalyticsInstance() {
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserProfile(String name, String value) {
        synchronized (userProfile) {
            userProfile.put(name, value);
        }
    }
}
