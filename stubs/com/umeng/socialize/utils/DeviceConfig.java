// Stand-in for the Umeng share SDK's DeviceConfig (com.umeng.umsdk:share-core is not served): the device
// id, here Android's ANDROID_ID.
package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
