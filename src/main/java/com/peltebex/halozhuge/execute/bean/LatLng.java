/*
 * Point given as latitude and longitude doubles, plus an address string.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class LatLng implements Serializable {
    public double lat;
    public double lng;
    public String address;
}
