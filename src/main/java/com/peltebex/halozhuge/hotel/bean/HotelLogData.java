/*
 * Serializable log payload: a total count, a name, and the log entries.
 */
package com.peltebex.halozhuge.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelLogData implements Serializable {

    public int total;

    public String bd_name;

    public List<HotelLogListItem> list;

}
