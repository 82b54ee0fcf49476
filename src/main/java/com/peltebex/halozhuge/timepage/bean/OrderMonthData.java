/*
 * Holds the month's list of order items.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMonthData implements Serializable {
    public List<OrderMonthItem> list;
}
