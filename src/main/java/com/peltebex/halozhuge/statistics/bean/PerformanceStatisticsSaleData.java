/*
 * Like PerformanceStatisticsData, except that its list groups PerformanceStatisticsItem entries
 * into titled PerformanceStatisticsCate categories.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PerformanceStatisticsSaleData implements Serializable {

    public String title;
    public String updated_at; // 最后更新时间
    public List<PerformanceStatisticsCate> list;
    public List<PlaceOrderData> data_rank;// 下单排行

}
