/*
 * A selectable date or period option for a chart that extends BaseSelectBean. It carries a title,
 * a value, a shape int and a color string for how it looks when selected.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

public class ChartDatetimeItem extends BaseSelectBean {
    public String title;
    public String value;
    public int select_shape;
    public String select_color;

    /**
     * This is the only declared constructor, so the implicit no-argument constructor does not
     * exist and code must pass all four values.
     */
    public ChartDatetimeItem(String title,String value,int select_shape,String select_color) {
       this.title = title;
       this.value = value;
       this.select_shape = select_shape;
       this.select_color =select_color;
    }

}
