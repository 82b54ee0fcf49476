/*
 * Full detail of one hotel, carried by AbroadHotelDetailBean. It holds identity, names and cover;
 * price and check-in/check-out times; address, driving time and region text; then lists of rooms,
 * dinners, halls, nearby hotels, cases, amenities and entry policies. Most scalar values,
 * including flags such as is_recommend, are kept as strings. Header images in posters are
 * ImageBean objects, while scene images in block_images are plain strings.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

public class AbroadHotelDetailData implements Serializable {
    public String id;
    public String name;
    public String english_name;
    public String cover;

    public String min_price;
    public String check_in_time;
    public String check_out_time;
    public String address;
    public String driving_time;
    public String region_name;
    public String is_recommend;
    public String is_only_show_exclusive;

    public List<HotelDetailRoomItem> room_list;
    public List<HotelDetailRoomItem> dinner_list;
    public List<HotelDetailHallItem> hall_list;

    public List<AbroadHotelItem> around_hotels;

    public List<HotelDetailCaseItem> case_list;

    public List<HotelDetailFacilitiesItem> hotel_amenities;
    public List<HotelDetailFacilitiesItem> hotel_entry_policy;

    public String area_alias;
    public String cate_name;

    public String description;
    public String en_description;
    public String galleryful_info;
    public String check_in_out_time_description;

    public List<String> hall_types;

    public List<ImageBean> posters;//头图

    public List<String> block_images;//场景图


}
