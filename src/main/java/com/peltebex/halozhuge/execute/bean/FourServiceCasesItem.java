/*
 * One case in a four-services detail: ids, names, cover, hotel image and video lists, a recommend
 * flag, and a view count held as an int that starts at 0.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;

import java.io.Serializable;
import java.util.List;

/**
 * 四大服务详情案例列表
 */
public class FourServiceCasesItem implements Serializable {
    public String id;
    public String name;
    public String subtitle;
    public String cover;
    public String supplier_id;
    public String img_subtitle;
    public List<HotelImageItem> images;
    public List<HotelVideoItem> video;
    public String is_recommend;
    public int view_num;
}
