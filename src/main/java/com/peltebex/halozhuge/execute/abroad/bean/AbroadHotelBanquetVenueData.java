/*
 * Holds the list of banquet venue entries inside the venue response.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class AbroadHotelBanquetVenueData implements Serializable {
    public List<AbroadHotelBanquetVenueItem> list;
}
