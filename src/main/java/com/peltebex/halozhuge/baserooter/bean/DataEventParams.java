/*
 * Builds string event parameters on top of Properties; both setters return this, so calls can be
 * chained.
 */
package com.peltebex.halozhuge.baserooter.bean;

import android.text.TextUtils;

import java.util.Properties;

import library.bean.BannerItem;

public class DataEventParams extends Properties {


    /**
     * 放需要传递的参数
     */
    public DataEventParams putParams(String key, String data) {
        // Null data is skipped, because Properties rejects null values.
        if (data != null)
            setProperty(key, data);
        return this;
    }

    /**
     * 专门在广告位上取id和名字
     */
    public DataEventParams setBannerParams(BannerItem bannerItem) {
        if (bannerItem != null) {
            if (!TextUtils.isEmpty(bannerItem.value)) {
                // Example: value "x:12|Name" sets tag "12" and tag_name "Name"; with no colon
                // nothing is set, and with no pipe only tag is set.
                if (bannerItem.value.split(":").length >= 2) {
                    setProperty("tag", bannerItem.value.split(":")[1].split("\\|")[0]);
                    if (bannerItem.value.split(":")[1].split("\\|").length >= 2) {
                        setProperty("tag_name", bannerItem.value.split(":")[1].split("\\|")[1]);
                    }
                }
            }
        }
        return this;
    }


}
