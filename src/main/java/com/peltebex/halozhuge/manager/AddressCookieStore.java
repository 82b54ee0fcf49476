/*
 * Caches a Baidu location in the cache key-value store under one fixed key. Save writes it, get
 * reads it back as a parcelable of the same class, and clear removes the key.
 */
package com.peltebex.halozhuge.manager;

import com.baidu.location.BDLocation;

import storage.SpUtil;

public class AddressCookieStore {
    public static final String ADDRESS_COOKIE_KEY = "addressCookie";

    public static void saveAddressCookie(BDLocation addressCookie) {
        SpUtil.getCacheKv().encode(ADDRESS_COOKIE_KEY, addressCookie);
    }

    public static BDLocation getAddressCookie() {
        return SpUtil.getCacheKv().decodeParcelable(ADDRESS_COOKIE_KEY, BDLocation.class);
    }

    public static void clearAddressCookie() {
        SpUtil.getCacheKv().removeValueForKey(ADDRESS_COOKIE_KEY);
    }
}
