/*
 * Groups the overview figures: order rankings by city and by hotel, task progress items, channel
 * order items and overall label-value items.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsTotalData implements Serializable {
    public List<PlaceOrderItem> order_rank_city;
    public List<PlaceOrderItem> order_rank_hotel;
    public List<ProgressChartItem> task;
    public List<ChannelOrderItem> channel;
    public List<StatisticsLabelValueItem> overall;
}
