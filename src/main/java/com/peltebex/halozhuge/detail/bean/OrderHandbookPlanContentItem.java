/*
 * Holds one process line: a value and its yes/no selected flag, kept as a String.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//订单详情 - 流程
public class OrderHandbookPlanContentItem implements Serializable {

    public String value;
    public String selected;//是 否

    public OrderHandbookPlanContentItem() {
    }

    /**
     * Returns a new item with the same value and selected. Both are Strings, so changing a field
     * on one object does not affect the other.
     */
    public OrderHandbookPlanContentItem copy() {
        OrderHandbookPlanContentItem item = new OrderHandbookPlanContentItem();
        item.value = value;
        item.selected = selected;
        return item;
    }

    public OrderHandbookPlanContentItem(String value, String selected) {
        this.value = value;
        this.selected = selected;
    }

}
