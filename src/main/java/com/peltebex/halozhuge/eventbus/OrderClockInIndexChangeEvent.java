/*
 * Event carrying a step index and an is_next string, plus an optional Baidu location. The
 * two-argument constructor leaves up_location null, so receivers need a null check before using
 * it.
 */
package com.peltebex.halozhuge.eventbus;

import com.baidu.location.BDLocation;

import java.io.Serializable;

public class OrderClockInIndexChangeEvent implements Serializable {
    public int index;
    public String is_next;

    public BDLocation up_location;

    public OrderClockInIndexChangeEvent(int current_step_index, String is_next) {
        this.index = current_step_index;
        this.is_next = is_next;
    }

    public OrderClockInIndexChangeEvent(int step_index, String is_next, BDLocation mLocation) {
        this.index = step_index;
        this.is_next = is_next;
        this.up_location = mLocation;
    }
}
