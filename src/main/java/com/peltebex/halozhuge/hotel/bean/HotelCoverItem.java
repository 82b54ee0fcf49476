/*
 * Serializable media cover entry whose type field tells video from image.
 */
package com.peltebex.halozhuge.hotel.bean;

import java.io.Serializable;

public class HotelCoverItem implements Serializable {
    public String type;//video,image
    public String path;
}
