/*
 * One pie slice with an id, color, name, count and percent, all as strings.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class PieLableValueItem implements Serializable {
   public String id;
   public String color;// 16进制颜色
   public String name;
    public String order_num;// 嘉宾数量
   public String percent;
}
