/*
 * Holds one month as a string with a list of strings for it.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class TimePageYearViewMonthItem implements Serializable {
    public String month;
    public List<String> list;
}
