/*
 * One menu line, holding a title and an is_special flag stored as a string.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;

public class AbroadHotelBanquetVenueMenuContentListItem implements Serializable {
    public String title;
    public String is_special;
}
