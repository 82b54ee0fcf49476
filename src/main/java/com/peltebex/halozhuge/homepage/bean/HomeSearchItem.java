/*
 * Describes one search result: id, name, cover, cooperation level, order counts, recommend flag,
 * type and event. Every field is kept as a string, including the numeric ones.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class HomeSearchItem implements Serializable {
    /**
     * id : 3
     * name : 长沙栎景凯宾斯基大饭店
     * cooperation_level : 9
     * order_num : 1
     * year_order_num : 0
     * is_recommend : 1
     * type : 1
     */

    public String id;
    public String name;
    public String cover;
    public String cooperation_level;
    public String order_num;
    public String year_order_num;
    public String is_recommend;
    public String type;
    public String event;
}
