/*
 * Stores the current shop as JSON in the cache and keeps its id in a static field. getShopId fills
 * the field from the cache when it is empty and returns "0" when no id is found. saveShop writes
 * or clears the cache entry and the field together, so the two stay in step.
 */
package com.peltebex.halozhuge.manager;

import android.text.TextUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.login.bean.ShopBean;

import app.util2.CacheManager;
import log.Logger;
import library.util.JsonUtils;

public class ShopManager {

    public static String cachedShopId = "";

    public static ShopBean getCurrentShop() {
        return JsonUtils.fromJson(CacheManager.getInstance().getString(PelteBexApplication.getApplicationInstance(), "bear_shop_bean"), ShopBean.class);
    }

    public static String getShopId() {
        // When the field is empty, the cache is parsed twice, once for the null test and once for
        // the id.
        if (TextUtils.isEmpty(cachedShopId) && getCurrentShop() != null) {
            cachedShopId = getCurrentShop().id;
        }
        // The result is never null or empty: a missing id becomes "0".
        return TextUtils.isEmpty(cachedShopId) ? "0" : cachedShopId;
    }

    public static void saveShop(ShopBean shopBean) {
        Logger.log("ShopManager", JsonUtils.toJson(shopBean));
        // A null shop is stored as an empty string rather than by removing the key.
        if (shopBean == null) {
            CacheManager.getInstance().putString(PelteBexApplication.getApplicationInstance(), "bear_shop_bean", "");
            cachedShopId = "";
        } else {
            CacheManager.getInstance().putString(PelteBexApplication.getApplicationInstance(), "bear_shop_bean", JsonUtils.toJson(shopBean));
            cachedShopId = shopBean.id;
        }
    }
}
