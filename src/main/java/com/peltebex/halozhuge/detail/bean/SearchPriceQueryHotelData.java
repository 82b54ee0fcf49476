/*
 * Holds a list of SearchPriceQueryHotelItem groups.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class SearchPriceQueryHotelData implements Serializable {
    public List<SearchPriceQueryHotelItem> list;
}
