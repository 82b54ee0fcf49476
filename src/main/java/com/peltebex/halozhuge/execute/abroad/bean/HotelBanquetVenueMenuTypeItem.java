/*
 * Menu type entry that carries only its title text.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;

public class HotelBanquetVenueMenuTypeItem implements Serializable {
    public String title;
}
