/*
 * One performance view with a title and update time, a flat list of PerformanceStatisticsItem
 * entries, and PlaceOrderData rank tables.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PerformanceStatisticsData implements Serializable {

    public String title;
    public String updated_at;
    public List<PerformanceStatisticsItem> list;
    public List<PlaceOrderData> data_rank;// 下单排行

}
