/*
 * One goods search result: cover, names, type with its display name, and the recommend,
 * cooperation and order count fields, all kept as strings.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class SearchGoodItem implements Serializable {
    public String id;
    public String cover;
    public String name;
    public String is_recommend;
    public String subtitle;
    public String type;
    public String type_name;
    public String cooperation_level;
    public String event;
    public String order_num;
    public String year_order_num;
}
