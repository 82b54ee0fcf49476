package app.config4;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reports a named event with its parameters (a DataEventParams) to the analytics service
 * (Umeng's MobclickAgent).
 */
public class DeviceTracker {

    public static void trackEvent(Context context, String event, Properties params) {
        if (context == null || event == null) return;
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            for (String key : params.stringPropertyNames()) values.put(key, params.getProperty(key));
        }
        try {
            MobclickAgent.onEventObject(context.getApplicationContext(), event, values);
        } catch (RuntimeException e) {
            // Analytics must never break the screen that reports.
            Log.w("track", "event " + event + " not sent", e);
        }
    }

    public static void track(Context context, String event, Properties params) {
        trackEvent(context, event, params);
    }
}
