/*
 * Groups the order items of one month under its year and month numbers.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class HomeMonthItem implements Serializable {
    public int year;
    public int month;
    public List<OrderMonthItem> list;
}
