/*
 * Holds one year as a string and its months.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class TimePageYearViewData implements Serializable {
    public String year;
    public List<TimePageYearViewMonthItem> list;
}
