/*
 * One place entry tied to a hotel: id, name and cover; minimum guests and amount in raw and
 * format_ forms; panorama fields; packages with their time periods; original price rows; foreign
 * package proposals; and remark, gift and tag data.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailHallProposalItem;

import java.io.Serializable;
import java.util.List;

public class PlaceDetailItem implements Serializable {
    public String id;
    public String name;
    public String cover;

    public String hotel_id;
    public String hotel_name;

    public String min_person_num;
    public String format_min_person_num;
    public String min_amount;
    public String format_min_amount;
    public String original_price;
    public String has_pano_new;
    public String pano_url;
    public String discount_time_period;//最低价格时间场次
    public List<PackageItem> packages;
    public List<PlaceOriginalPriceItem> original_price_list;
    public List<HotelDetailHallProposalItem> foreign_package;

    public String remark;
    public String gift_content;
    public String has_package;
    public List<String> tags;

    public String is_exclusive;//是否是联名档期 1是  0 不是

    /**
     * Ties a package_id to the PlaceDetailTimeItem periods offered under it.
     */
    public static class PackageItem implements Serializable {
        public String package_id;
        public List<PlaceDetailTimeItem> time_period;
    }
}
