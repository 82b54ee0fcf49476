/*
 * Builds a month header for grouped customer home lists; it implements GroupItem and holds the day
 * groups under it.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

import group.GroupItem;

public class CustomerHomeHeadItem implements Serializable, GroupItem {
    public String title;
    public List<CustomerHomeDayItem> list;
    public String month;
    public String year;

    // expects "yyyy-MM-dd"; any other form is used as the title unchanged
    public CustomerHomeHeadItem(String title) {
        // When the split yields exactly three parts, the first two become year and month and the
        // day part is dropped. Otherwise year and month stay null. A null title throws on split.
        String[] months = title.split("-");
        if (months.length == 3) {
            this.title = months[0] + "年" + months[1] + "月";
            this.year = months[0];
            this.month = months[1];
        } else {
            this.title = title;
        }
    }
}
