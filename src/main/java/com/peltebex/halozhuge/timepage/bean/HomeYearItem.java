/*
 * Holds one year and a map from string keys to calendar-view Calendar entries.
 */
package com.peltebex.halozhuge.timepage.bean;

import com.haibin.calendarview.Calendar;

import java.io.Serializable;
import java.util.Map;

public class HomeYearItem implements Serializable {
    public int year;
    public Map<String, Calendar> map;

    /**
     * Sets only the year; map stays null until assigned.
     */
    public HomeYearItem(int y) {
        year = y;
    }
}
