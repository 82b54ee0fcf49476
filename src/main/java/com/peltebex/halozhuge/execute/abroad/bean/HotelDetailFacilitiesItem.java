/*
 * Facility or policy line: a title, its English title and a value.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;

public class HotelDetailFacilitiesItem implements Serializable {
    public String title;
    public String value;
    public String en_title;
}
