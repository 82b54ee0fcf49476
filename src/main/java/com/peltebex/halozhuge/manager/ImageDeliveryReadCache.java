/*
 * Keeps a per-user string-to-string map of read image deliveries as JSON. The storage key is built
 * from the current user's uuid, and callers read the map, change it and save it back whole.
 */
package com.peltebex.halozhuge.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.PelteBexApplication;

import app.config4.UserInfoStore;
import storage.SpUtil;

import library.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ImageDeliveryReadCache {
    public static Map<String, String> getReadImageDeliveryMap() {

        // The key includes the current user's uuid, so a different logged-in user reads a
        // different map. An empty stored value yields a new empty map.
        String data = SpUtil.getDefault().getString("readed_imagedelivery_" +
                UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).uuid, "");

        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            return JsonUtils.fromJsonType(data, type);
        }
        return new HashMap<>();
    }

    public static void saveReadImageDeliveryMap(Map<String, String> map) {
        SpUtil.getDefault().putString(
                "readed_imagedelivery_" +
                        UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).uuid,
                JsonUtils.toJson(map));
    }
}
