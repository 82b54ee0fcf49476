/*
 * One rank row for a hotel and hall, or for a person with a tag. It has a count string and a list
 * of cover strings.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PlaceOrderItem implements Serializable {
    public String hotel_name;
    public String num;
    public String hall_name; // 单个
    public String name;// 多人
    public String tag;// 多人
    public List<String> cover; // 封面
}
