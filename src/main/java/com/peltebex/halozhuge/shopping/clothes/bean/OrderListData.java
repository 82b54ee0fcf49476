/*
 * Serializable page of OrderListItem entries with an int total that reads 0 if never assigned.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListData implements Serializable {

    public int total;
    public List<OrderListItem> list;

}
