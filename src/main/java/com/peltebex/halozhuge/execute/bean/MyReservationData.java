/*
 * Holds an int total alongside a list of MyReservationItem groups.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class MyReservationData implements Serializable {
    public int total;
    public List<MyReservationItem> list;
}
