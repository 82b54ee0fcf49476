/*
 * Describes one search category with its id, name, cover and order counts, plus a list of matching
 * search items and a list of halls.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class HomeSearchCateItem implements Serializable {

    public String id;
    public String name;
    public String cover;
    public String order_num;
    public String is_only_show_exclusive;
    public String year_order_num;
    public List<HomeSearchItem> list;
    public List<Hall> hall;

    /**
     * This is a static nested class, so a Hall can exist without an enclosing category; it links a
     * hall to its hotel through hotel_id.
     */
    public static class Hall implements Serializable {
        public String id;
        public String name;
        public String hotel_id;
    }
}
