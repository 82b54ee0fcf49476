/*
 * Video entry built on the image entry, so it inherits path, pixel size, the edit flag and
 * selection state, and adds video, cover and share fields.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

public class HotelVideoItem extends HotelImageItem {
    public String id;
    public String file_type;
    public String cover;
    public String name;
    public String duration;
    public String video;
    public ShareData share;
    public String subtitle;
    public String chance_id;

    /**
     * Starts true for every new instance.
     */
    public boolean has_bottom = true;
}
