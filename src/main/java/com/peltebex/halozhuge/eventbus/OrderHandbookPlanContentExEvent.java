/*
 * Event carrying a list of handbook plan content items; the list is held by reference, so later
 * changes to it are visible through the event.
 */
package com.peltebex.halozhuge.eventbus;

import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;

import java.io.Serializable;
import java.util.List;

public class OrderHandbookPlanContentExEvent implements Serializable {
    public List<OrderHandbookPlanContentItem> list;

    public OrderHandbookPlanContentExEvent(List<OrderHandbookPlanContentItem> list) {
        this.list = list;
    }

}
