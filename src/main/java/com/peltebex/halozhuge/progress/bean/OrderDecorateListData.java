/*
 * Decoration list payload holding a date, a hotel, a submit flag, an order reused from
 * ScheduleApplyItem, and the list entries.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.halozhuge.execute.bean.ScheduleApplyItem;

import java.io.Serializable;
import java.util.List;

public class OrderDecorateListData implements Serializable {

    public String date;
    public String hotel_name;
    public String is_submit;
    public ScheduleApplyItem.Order order;
    public List<OrderDecorateListItem> list;
}
