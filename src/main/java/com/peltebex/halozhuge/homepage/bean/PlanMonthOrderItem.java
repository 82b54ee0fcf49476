package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

/**
 * A planning order within a month group. Most flags are strings, while is_new and is_show_month
 * are booleans.
 */
public class PlanMonthOrderItem implements Serializable {

    public String hotel_name;
    public String date;
    public String service_name;
    public String id;
    public String customer_name;
    public String user;
    public String percent;
    public String isFirst;
    public String isLast;

    public String cameraman_name;
    public String photographer_name;
    public String truing_name;
    public String editing_name;
    public String hall_name;
    public String chance_id;
    public String avatar;
    public String order_status;
    /*订单状态
    客户取消成交
    待确认
    商务确认
    客户确认
    待订单执行
    资料上传中
    资料制作中
    待后期分享
    客户思考中
    待发券/返现
    待日常回访
    待售后服务
    婚礼已完成*/

    /*file_type
0.不是严选服务订单
1.剪辑初剪可以上传
2.最终精剪可以上传
3.上述两个权限都有
    */
    public String file_type;

    /*has_red_book 是否需要红本(修图色相权限)
0：需要
1：不需要*/
    public String has_red_book;

    public String is_auth;

    /*new_file_ids 新文件id, 多个  拼接
0:表示没有新文件，无需红点呈现
非0:  列如，现在 新文件id为 1 2 3 4, 就显示2个红点，其余也照此规定
*/
    public String new_file_ids;
    public Perform perform;//作品评分图

    public boolean is_new;//是否是新单子
    public boolean is_show_month;
    public String sort_date;
    public String h5_url;
    public ShareData share;
    public String hotel_cover;//酒店头图

    public WeatherItem weather;//天气

    public String return_visit;//是否回访 0 否 1 是

    /**
     * Inner, not static: a Perform needs a PlanMonthOrderItem, and Java serialization writes that
     * outer item too.
     */
    public class Perform implements Serializable {

        public String image;
        public String delivery_image;

    }
}
