// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush is not served). There is no push connection:
// the registration id is "" (never registered); it keeps the alias and the stopped state the app set.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts the push service; with no push connection in this build nothing starts. */
    public static void init(Context context) {
    }

    /** The id the push server gave this device; "" since it never registered. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).putInt("alias_sequence", sequence).apply();
    }
}
