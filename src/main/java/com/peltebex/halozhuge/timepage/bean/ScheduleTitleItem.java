/*
 * Groups schedule items under a date and weekday and implements GroupItem so it can serve as a
 * group entry.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

import group.GroupItem;

public class ScheduleTitleItem implements Serializable, GroupItem {
    public String date;
    public String week;
    public List<ScheduleItem> list;
}
