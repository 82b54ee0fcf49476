/*
 * Groups customer home items under one day and flags whether that day is the first shown in its
 * month.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerHomeDayItem implements Serializable {
    public boolean is_month_first = false;
    /**
     * Starts as an empty ArrayList, so callers can add items without first checking for null.
     */
    public List<CustomerHomeItem> list = new ArrayList<>();

    public CustomerHomeDayItem(boolean is_month_first) {
        this.is_month_first = is_month_first;
    }
}
