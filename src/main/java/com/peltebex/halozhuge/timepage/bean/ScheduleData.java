/*
 * Holds a total count and the schedule grouped by date.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleData implements Serializable {
    public int total;
    public List<ScheduleTitleItem> list;
}
