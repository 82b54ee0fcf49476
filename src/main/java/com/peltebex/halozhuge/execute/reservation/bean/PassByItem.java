/*
 * Serializable point holding poi and address strings plus lat and lng doubles.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import java.io.Serializable;

public class PassByItem implements Serializable {
    public String poi;
    public double lat;
    public double lng;
    public String address;
}
