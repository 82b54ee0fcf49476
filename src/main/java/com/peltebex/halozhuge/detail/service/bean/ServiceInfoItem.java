/*
 * Serializable detail record for one service. It holds identifiers and names for the service, its
 * hotel and its hall, plus price, tags, three ImageItem lists, a banner, share data, and a video
 * address with its cover.
 */
package com.peltebex.halozhuge.detail.service.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;

public class ServiceInfoItem implements Serializable {

    public String id;
    public String hotel_id;
    public String hotel_cate_name;
    public String name;
    public String hotel_name;
    /**
     * The price arrives as a string, so it must be parsed before any arithmetic.
     */
    public String min_price;
    public String profile;
    public String is_collect;
    public String hall_name;
    public String tag ;
    public String tag_id ;
    public List<String> tag_list ;
    public List<ImageItem> service_img_arr;
    public List<ImageItem> picture;
    public List<ImageItem> introduction_picture;
    public BannerItem bannerItem;
    public ShareData share;
    public String introduction;
    public String video;
    public String video_cover;
    public String hotel_address;
    public String hotel_build_year;
    public String hotel_cover;
    public String hall_id;

}
