/*
 * One hotel in the search list. SearchAbroadHotelActivity filters on name and english_name and
 * passes name, id and min_price to the detail screen.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class AbroadHotelItem implements Serializable {
    public String id;
    public String name;
    public String english_name;
    public String cover;
    public String min_price;
    public String area_alias;
    public List<String> hall_types;
    public int order_num;
    public int year_order_num;
    public String driving_time;
    public String is_exclusive;

}
