/*
 * Serializable payload for one hotel: share info, counters held as strings, and several media
 * lists split by section (selected images, titled galleries, photo works, promo and visit videos,
 * and halls). Each gallery entry holds a title plus its own image list, so galleries nest one
 * level deeper than the flat image lists.
 */
package com.peltebex.halozhuge.hotel.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class HotelDetailData implements Serializable {

    public ShareData share;

    public String id;
    public String name;
    public String is_menu;
    public String order_num;//浏览量
    public String year_order_num;//今年浏览量
    public String year_complete_order_num;//今年成单量
    public List<HotelImageItem> handpick_images;//酒店精选
    public List<HotelImageTypeItem> gallery_images;//视觉空间(标题、封面)
    public List<HotelImageItem> intro_images;//摄影作品
    public List<HotelVideoItem> publicity_videos;//宣传视频
    public String event;//宣传词
    public List<HotelVideoItem> visit_videos;//实施实况
    public List<HotelListItem> hall;//视觉空间
    public String is_need_pass_card;//是否需要签到码：1 为需要弹框，0 为不需要弹框。

}
