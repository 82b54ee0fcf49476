/*
 * Holds one page record; only time and live_time are numeric longs, and the rest are Strings.
 */
package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

public class TimeRecordItem implements Serializable {
    public String uuid; // 唯一页面id
    public String phone; // 手机号码
    public String name; // 酒店名/婚礼名
    public long time; // 停留时间
    public long live_time; // 存活时间
}
