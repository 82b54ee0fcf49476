/*
 * Holds a location as latitude and longitude strings with a region code; the constructor stores
 * regionCode in the snake-case region_code field.
 */
package com.peltebex.halozhuge.baserooter.webview.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {
    public String lat;
    public String lng;
    public String region_code;

    public LocationBean(String lat, String lng, String regionCode) {
        this.lat = lat;
        this.lng = lng;
        this.region_code = regionCode;
    }
}
