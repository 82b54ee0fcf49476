/*
 * Stores one brand filter item as JSON under a fixed key in the filter store and reads it back. A
 * missing or empty stored string gives null.
 */
package com.peltebex.halozhuge.manager;

import android.text.TextUtils;

import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;

import storage.SpUtil;
import library.util.JsonUtils;

public class BrandFilterCache {

    public static FilterTypeItem getBrandFilterItem() {
        String cache = SpUtil.getFilterStore().decodeString("brand_filter_item");
        return TextUtils.isEmpty(cache) ? null : JsonUtils.fromJson(cache, FilterTypeItem.class);
    }

    public static void saveBrandFilterItem(FilterTypeItem item) {
        SpUtil.getFilterStore().encode("brand_filter_item", JsonUtils.toJson(item));
    }
}
