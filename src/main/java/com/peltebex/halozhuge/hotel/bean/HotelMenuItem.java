/*
 * Serializable menu entry with cover, year, name and category. A nested serializable image size
 * keeps the pixel dimensions with the entry.
 */
package com.peltebex.halozhuge.hotel.bean;

import java.io.Serializable;

public class HotelMenuItem implements Serializable {

    public String id;
    public String cover;
    public String year;
    public String name;
    public String cate;
    public ImageSize image_size;

    public static class ImageSize implements Serializable {

        public int width;
        public int height;
    }
}
