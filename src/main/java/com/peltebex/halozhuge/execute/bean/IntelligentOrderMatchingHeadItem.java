/*
 * Month header built from a date string, grouping IntelligentOrderMatchingItem entries and
 * implementing BaseListFragment.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

import or.BaseListFragment;

public class IntelligentOrderMatchingHeadItem implements Serializable, BaseListFragment {
    public String date;
    public String year;
    public String month;
    public List<IntelligentOrderMatchingItem> list;

    public IntelligentOrderMatchingHeadItem(String date) {
        // "yyyy-MM-dd" is shown as "yyyy年MM月"
        String[] split = date.split("-");
        // date must be non-null because split is called on it. Only three dash-separated parts are
        // parsed: "a-b-c" gives date "a年b月", year a and month b. Any other part count keeps date
        // as given and leaves year and month null.
        if (split.length == 3) {
            this.date = split[0] + "年" + split[1] + "月";
            this.year = split[0];
            this.month = split[1];
        } else {
            this.date = date;
        }
    }
}
