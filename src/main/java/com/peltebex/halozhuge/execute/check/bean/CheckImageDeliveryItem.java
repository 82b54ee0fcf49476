/*
 * A flat record for one entry: mostly nullable strings, plus a nested AttrBean list, ShareData and
 * UserInfoBean. CheckVideoOtherItem extends it without additions, so fields added here appear
 * there too.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.tool.bean.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class CheckImageDeliveryItem implements Serializable {
    public String id;
    public String avatar;
    public String title;
    public String subtitle;
    public String h5_url;
    public String status;
    public String status_title;

    /**
     * A long, so it reads 0 when never set, and an absent value looks the same as zero.
     */
    public long wait_time;

    public String value;
    public String label;

    /**
     * These are Strings, not booleans, so code reading them compares text rather than testing a
     * flag.
     */
    public String isFirst;
    public String isLast;

    public String need_delivery_date;

    public String need_delivery_date_color;


    public List<AttrBean> list;
    public String customer_name;
    public String hall_name;
    public String hotel_cover;
    public String hotel_name;
    /**
     * A primitive boolean, false unless set.
     */
    public boolean is_show_month;
    public String supplier_type;
    public String user;

    public String urgent;

    public String duration;
    public String file_type;
    public String progress;
    public String cover;

    public String complete_time;
    public String date;
    public String color;
    public ShareData share;

    public String chance_id;


    public UserInfoBean user_info;
    public String submit_user_name;
    public String submit_user_avatar;
    public String submit_review_time;


    public String is_market_user;

}
