/*
 * Remembers the last ad marked shown and the day it was marked, so callers can tell whether an ad
 * was already shown today.
 */
package com.peltebex.halozhuge.manager;

import storage.SpUtil;

import app.util2.DateUtils2;

import java.util.Date;

import library.bean.BannerItem;

public class HomeAdManager {

    public static boolean isAdShownToday(BannerItem adItem) {
        if (adItem == null) {
            return false;
        }
        // Both the formatted date and the id must match. A null ad counts as not shown, and since
        // only one id is kept, a different ad marked earlier the same day also counts as not
        // shown.
        return DateUtils2.dateFormat.format(new Date()).equals(SpUtil.getDefault().decodeString("HomeAdManager_date"))
                && adItem.id.equals(SpUtil.getDefault().decodeString("HomeAdManager_id"));
    }

    public static void markAdShown(BannerItem adItem) {
        SpUtil.getDefault().encode("HomeAdManager_date", DateUtils2.dateFormat.format(new Date()));
        SpUtil.getDefault().encode("HomeAdManager_id", adItem.id);
    }
}
