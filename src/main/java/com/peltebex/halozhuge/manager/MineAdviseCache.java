/*
 * Reads and writes one advice text under a fixed key in the default store.
 */
package com.peltebex.halozhuge.manager;

import storage.SpUtil;

public class MineAdviseCache {

    /**
     * 获取个人中心建议文案
     */
    public static String getMineAdvise() {
        return SpUtil.getDefault().decodeString("MineAdviseManager");
    }

    /**
     * 保存个人中心提示文案
     */
    public static void setMineAdvise(String text) {
        SpUtil.getDefault().encode("MineAdviseManager", text);
    }
}
