/*
 * A label/value node that can nest child nodes of its own type, forming a tree of bus-reservation
 * options.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大巴预约单表项目item
 */
public class BusReservationProjectItem implements Serializable {
    public String label;
    public String value;
    public List<BusReservationProjectItem> list;
}
