/*
 * Holds one batch of handbook list items and the total count.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//订单详情
public class OrderHandbookListData implements Serializable {

    public List<OrderHandbookListItem> list;//列表
    public int total;//总数

}
