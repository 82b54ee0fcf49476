/*
 * A titled rank table of PlaceOrderItem rows with column strings in field, plus a rank type and
 * select time. subtitle holds its initializer text until something assigns it.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PlaceOrderData implements Serializable {
    public String subtitle = "场地名";
    public String title;
    public String rank_type;// 排行类型名字
    public String select_time;

    public List<String> field;
    public List<PlaceOrderItem> list;


    /**
     * Gives newItem the same field and list references, not copies, so later changes to either
     * list show in both. newItem keeps its own title, subtitle, rank_type and select_time.
     */
    public void copyContent(PlaceOrderData newItem) {
        newItem.field = field;
        newItem.list = list;
    }
}
