/*
 * Holds dormitory check-in data as strings and exposes numeric getters that convert each field
 * through NumberParser on every call.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

import number.NumberParser;

/**
 * 宿舍签到码
 */
public class DormitoryCodeData implements Serializable {
    public String left_time;//离签到结束时间
    public String lat;//纬度
    public String lng;//经度
    public String distance;//距离
    public String code;//二维码

    /**
     * Parses on each call without caching, so the string field stays the only stored value and
     * later changes to it show up at once.
     */
    public int getLeftTime() {
        return NumberParser.parseInt(left_time);
    }

    public double getLat() {
        return NumberParser.parseDouble(lat);
    }

    public double getLng() {
        return NumberParser.parseDouble(lng);
    }

    public double getDistance() {
        return NumberParser.parseDouble(distance);
    }
}
