/*
 * Titled group holding a list of MyReservationInfoItem entries.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class MyReservationItem implements Serializable {
    public String title;
    public List<MyReservationInfoItem> list;
}
