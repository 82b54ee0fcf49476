/*
 * Serializable guest album entry: title, hall name and share info, image and video counts as ints,
 * cover entries, and separate image and video lists.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class HotelGuestPhotosItem implements Serializable {

    public ShareData share;
    public String id;
    public String title;
    public String hall_name;
    public String flower_is_change;// 是否可以赠送现实 1可以 0不可以
    public int image_num;
    public int video_num;
    public List<HotelCoverItem> covers;
    public List<HotelImageItem> images;
    public List<HotelVideoItem> videos;

}
