/*
 * One value with a title, color and unit, plus three target strings: target_120, target_140 and
 * target_160.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class StatisticsChannelGmvItem implements Serializable {
    public String title;
    public String value;
    public String color;
    public String unit;
    public String target_120;
    public String target_140;
    public String target_160;
}
