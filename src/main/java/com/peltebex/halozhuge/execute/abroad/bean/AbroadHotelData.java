/*
 * Hotel list payload: a total count and the hotel items.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class AbroadHotelData implements Serializable {
    public int total;
    public List<AbroadHotelItem> list;
}
