/*
 * Holds one order entry of the month view: ids, date, time, place and text fields, plus flags kept
 * as strings whose comments map values to background and border colours, and custom tags with
 * their own colours.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMonthDayItem implements Serializable {
    public String chance_id;
    public String date;
    /**
     * Each tag carries its own text and colour strings.
     */
    public List<TagBean> tags;                // 订单标签
    public String type;
    public String city;
    public String order_status;//订单状态颜色
    public String order_title_color;//订单名称颜色
    public String order_subtitle_color;//订单副标题颜色
    /**
     * A list of colours alongside the single color string; the two are separate fields.
     */
    public List<String> colors;
    public String color;
    /**
     * Unlike chance_id, the order id and travel order id parse as ints.
     */
    public int id;
    public String start_time;
    public String desc;
    public String append_desc_1;
    public String append_desc_2;
    public int travel_order_id;
    public String order_type;
    public String city_title;
    public String weather;//天气类型
    public String planner;
    /**
     * Flags are strings, so they must be compared as strings such as "2", not as numbers.
     */
    public String is_important;                 // 2 非常重要（红色） 1 不重要 （背景蓝色） 0 不重要 （背景灰色）
    public String is_sign;                      // 1 已签（背景蓝色） 0 未签（背景灰色）
    public String is_second_intention;          // 1 2面订单（背景橙色） 0 非2面（背景灰色）
    public String is_good_review_intention;     // 1 好评率保障（背景粉色） 0不是（背景灰色）
    public String is_customer_proof;            // 1  订单受到客诉（背景灰色+红色边框） 0没有（背景灰色）
    public String is_band;                      // 1 跨块订单（背景灰色+蓝色边框） 0 没有（背景灰色）
    /**
     * The only flag kept as an int; any count above zero marks the order as changed.
     */
    public int change_num;                      // 1>0此字段的订单（背景灰色+橙色边框+橙色表格） 0 没有（背景灰色）
    public String is_not_dispatched;            // 1 未派工（背景橙色+白色字体）  0 正常（背景灰色）
    public String is_wedding_dress_second;
    public String is_try_makeup;            // 1 试妆（背景灰色+白色字体）
    public String is_risk;                      // 1 风险订单(背景灰色+白色字体）0 正常
    public String is_show_risk_remark;          // 1 展示风险备注图标(风险备注：received_offer_content非空，已经接受  风险原因：handing_content非空，未接受）
    public String is_skip_check_order;          // 1 越过审单（时间未过）背景灰色+白色字体  0 正常
    public String is_dessert;                   //甜品
    public String is_owner;                     //业主联系
    public String is_live;                     //直播
    public String is_moon;
    public String is_flower_30;                     //30个倒鲜花
    public String pay_status;                     // 1 变更前全款，变更后应收为0，显示全款已付
    public String is_auth; // 是否签章
    public String is_destination_service_second;  // 目的地管家二面
    public String is_dual_camera;           // 双机位
    public String is_theme;           // 是否主题酒店
    public String is_van_entry;           // 是否有厢车进场
    public String is_aerial;
    /**
     * Starts at 0 when the parsed data does not set it.
     */
    public int num = 0;

    /**
     * 自定义标签
     */
    public static class TagBean implements Serializable {
        /**
         * Holds both a list of tag texts and a single tag text; colours and font weight are also
         * strings.
         */
        public List<String> tags;
        public String tag;
        public String box_color;
        public String font_weight;
        public String bg_color;
        public String font_color;
    }
}
