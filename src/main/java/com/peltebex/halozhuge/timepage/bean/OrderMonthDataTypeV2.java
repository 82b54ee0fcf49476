/*
 * Groups month order items under one date string and a colour string.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMonthDataTypeV2 implements Serializable {
    public String color;
    public String date;
    public List<OrderMonthItem> list;
}
