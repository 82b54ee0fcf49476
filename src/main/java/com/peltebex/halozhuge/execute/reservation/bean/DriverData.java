/*
 * Serializable holder of DriverItem entries; the list stays null unless assigned.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import java.io.Serializable;
import java.util.List;

public class DriverData implements Serializable {
    public List<DriverItem> list;
}
