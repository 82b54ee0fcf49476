/*
 * Serializable holder for the list of hotel menu entries.
 */
package com.peltebex.halozhuge.hotel.bean;

import java.io.Serializable;
import java.util.List;

public class HotelMenuData implements Serializable {

    public List<HotelMenuItem> list;

}
