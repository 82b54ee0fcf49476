/*
 * Holds a total count and the list of top-level hotel filter items.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class FilterHotelData implements Serializable {
    public int total;
    public List<FilterHotelItem> list;
}
