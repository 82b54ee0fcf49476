// Stand-in for JCore's JCollectionAuth (cn.jiguang.sdk:jcore is not served): keeps whether the user allowed
// the Jiguang SDKs to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
        context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .edit().putBoolean("collection_auth", auth).apply();
    }
}
