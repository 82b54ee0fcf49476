/*
 * A title/value display row for a car-route trip, with a side marker that the chaining setter can
 * change after construction.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 车辆路线
 * childitem->信息时间item
 */
public class CarRouteInfoItem implements Serializable {
    public String title;//左信息title
    public String value;//右信息value
    public int is_left = -1;//是否是左边，-1都有，0左，1右

    public CarRouteInfoItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public CarRouteInfoItem() {
    }


    /**
     * Returns this so the side can be set in one expression, e.g. new CarRouteInfoItem("time",
     * "10:00").setIs_left(0) gives a left-only row.
     */
    public CarRouteInfoItem setIs_left(int is_left) {
        this.is_left = is_left;
        return this;
    }
}
