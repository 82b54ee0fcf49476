/*
 * One place entry in a quote, with its display text, cover, type, event and ranking data.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class QuotedPricePlaceItem implements Serializable {
    public String id;
    public String name;
    public String cover;
    /**
     * sort, order_num and year_order_num are strings, so they must be parsed to numbers before
     * ordering; sorting the text would put "10" before "9".
     */
    public String sort;
    public String order_num;
    public String is_recommend;
    public String subtitle;
    public String content;
    public String cooperation_level;
    public String year_order_num;
    public String type;
    public String event;
    public String is_only_show_exclusive;
}
