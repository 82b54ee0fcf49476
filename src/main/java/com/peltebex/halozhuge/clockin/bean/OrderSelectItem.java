/*
 * Describes one single-choice clock-in entry: its order and order info, the steps to perform, and
 * steps grouped by rule under a select mode. Nested classes model each step's inputs, select
 * options, surveys, proofs, materials, location, distance and QR checks, and time limits. Most
 * values are kept as strings, and a few getters turn them into int, long or double through
 * NumberParser where a number is needed.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.halozhuge.statistics.bean.GradeItem;

import java.io.Serializable;
import java.util.List;

import number.NumberParser;

/**
 * 单选打卡列表——item
 */
public class OrderSelectItem implements Serializable {

    /**
     * 0 全部灰色
     * 1 全部亮色
     * 2 全部获取，但是可以执行一个特殊的
     */
    public String rule_step_select;
    /**
     * Steps grouped in nested lists, where each inner list is one group. This is separate from the
     * flat steps list further down.
     */
    public List<List<StepsItem>> rule_steps;
    public List<SortRuleBean> sort_rule;

    /**
     * Converts rule_step_select with NumberParser.parseInt so callers can compare it against the
     * modes 0, 1 and 2 listed above, while the field itself keeps the raw string.
     */
    public int getRule_step_select() {
        return NumberParser.parseInt(rule_step_select);
    }

    public String chance_id;//线索id
    public String order_type;
    public String travel_order_id;//筛选详情 id
    public String type;//打卡类型
    public String position;
    public String title;
    public String date;
    public String complete_time;
    public String is_complete;


    /**
     * 是否载入方案*/
    public String is_diversity;

    /**
     * 当前页展示方案，当前页记录
     */
    public int play_index;

    public String material_doc_url;//案例库文案页

    public String type_title;
    /**
     * order and order_info repeat the customer, hall, hotel, risk, live and aerial fields in two
     * separate types. OrderItem adds date, service, band and province, and OrderInfoItem adds
     * show_cancel_botton.
     */
    public OrderItem order;
    public OrderInfoItem order_info;

    public static class OrderItem implements Serializable {
        public String customer_name;
        public String hall_name;
        public String date;
        public String hotel_name;
        public String service_name;
        public String is_risk;//有风险则标记红色
        public String is_band;
        public String is_live;
        public String is_wedding_dress_second;//1: 是 0: 不是
        public String is_aerial;//航拍状态 0无需航拍 1待导入 2已导入 3专业拍摄
        public String province;
    }

    /**
     * Flat list of the entry's steps, kept alongside the grouped rule_steps.
     */
    public List<StepsItem> steps;
    public String week;

    public static class SortRuleBean implements Serializable {
        public String id;
        public String name;

        /**
         * Parses the string id into an int with NumberParser.parseInt.
         */
        public int getId() {
            return NumberParser.parseInt(id);
        }
    }

    //二维码核验
    public static class QrcodeCheckItem implements Serializable {
        public String status;
        public String error_tips;
        public String value;
    }

    //打卡进入详情页返回的数据
    public static class StepsItem implements Serializable {
        public String id;
        public String chance_id;
        public String image;
        public String title;
        public String subtitle;
        public String type;
        public String allow_upload;
        public String check_status;
        public String delivery_time;
        /**
         * Free text lines for the step, held as a list of strings.
         */
        public List<String> content;
        public SelectValue select_value;//子级选择框
        //自定义类型，相机打开
        public String camera;

        public List<InputItem> input_item;

        /**
         * select_item and select_late_item are two option lists of the same SelectItem shape.
         */
        public List<SelectItem> select_item;
        public List<SelectItem> select_late_item;


        public String is_hide;
        public String action;
        public String is_showed_hint;

        public List<OrderThingItem> thing;//提交物料

        //选择框选中数据名称
        public String local_select_name;
        public String local_select_order;

        //问答模块
        public OrderBaseInfoBean question;

        public String width;
        public String height;
        public String file;
        public String file_length;
        public String file_num;
        public String is_complete_filter;

        public String localImage;
        public String localFile;
        public String localMedia;
        public String local_code;

        //是否调用视频打卡
        public String is_play;
        public ProofBean proof;
        public ConfirmItem confirm;
        public String extend;

        /**
         * Survey questions. Each SurveyItem holds its options and its chosen values in
         * survey_value.
         */
        public List<SurveyItem> survey_item;

        public String date_time_original;// 图片 exif时间

        //位置信息
        public LocationBean location;

        /**
         * A single SelectItem, distinct from the select_item and select_late_item lists above.
         */
        public SelectItem local_select_item;

        public String not_re_upload;
        public String online_check;

        public String unchange_time;
        public String material_num;

        public String jump_tips;
        public String is_jump;

        public String is_edit_num;
        public String wrong_num;

        public String is_can_before_day;

        public String is_delivery_time;
        public String original_raw_num;//可传次数
        /**
         * Holds start_time and time, which LimitTimeBean's getters read as longs.
         */
        public LimitTimeBean limit_time;

        public String is_deposit;
        public List<OrderBaseInfoBean> info;

        //地点校验
        public CheckDistanceBean check_distance;

        public QrcodeCheckItem qrcode_check;
        public String isSignature;
        public String sample_image;
        public String submit_time;

        /**
         * Each MaterialItem pairs a type with a video and an image value.
         */
        public List<MaterialItem> materials;
    }

    public static class MaterialItem implements Serializable {
        /**
         * A newly constructed MaterialItem starts with type "video" until the field is reassigned.
         */
        public String type = "video";
        public String video;
        public String image;
    }


    public static class CheckDistanceBean implements Serializable {
        public String lat;
        public String lng;
        public String distance;
        //地点校验结果
        public String tips;
        public String status;
        public String name;
        public String type;
        /**
         * successCallbackCount is a primitive int, so it starts at 0. The string fields around it
         * start as null.
         */
        public int successCallbackCount;

        /**
         * Parses distance into a double through NumberParser.parseDouble. getLat and getLng below
         * do the same for the coordinates.
         */
        public double getDistance() {
            return NumberParser.parseDouble(distance);
        }

        public double getLat() {
            return NumberParser.parseDouble(lat);
        }

        public double getLng() {
            return NumberParser.parseDouble(lng);
        }

    }

    public static class SelectValue implements Serializable {
        public String select_id;
        public String select_user_uuid;
        public String select_planner_manager_uuid;
        public String select_planner_manager_name;
        public String read_only;//是否只读
        public String not_clear;
        public String select_num;

        /**
         * Returns select_id as an int via NumberParser.parseInt.
         */
        public int getSelect_id() {
            return NumberParser.parseInt(select_id);
        }
    }


    /**
     * 提交物料
     */
    public static class OrderThingItem implements Serializable {
        public String type;
        public String title;
        public GradeItem detail;
    }

    public static class InputItem implements Serializable {
        public String id;
        public String title;
        public String value;

    }

    public static class SurveyItem implements Serializable {
        public String id;
        public String title;
        public String input_type;
        public String allow_upload;
        /**
         * Options offered for this survey question. Each one carries a label, a value and an
         * is_select flag string.
         */
        public List<OptionItem> option;
        public List<String> survey_value;
    }

    public static class OptionItem implements Serializable {
        public String label;
        public String value;
        public String is_select;
    }

    public static class ProofBean implements Serializable {
        public String is_play_completion;
        public String video;
    }

    //确认
    public static class ConfirmItem implements Serializable {
        public String status;
        public String btn_text;
        public String tips;
    }

    public static class SelectItem implements Serializable {
        public String id;
        public String title;
        public String allow_upload;
        public String not_clear;
        public String check_location;
        /**
         * is_select is a primitive boolean and defaults to false, while the neighbouring
         * is_select_order and is_select_user are strings.
         */
        public boolean is_select;
        public String is_select_order;
        public String is_select_user;
    }

    //位置数据
    public static class LocationBean implements Serializable {
        public String lng;
        public String lat;
        public String address;

    }

    public static class LimitTimeBean implements Serializable {
        public String start_time;
        public String time;

        /**
         * Both getters read their string fields as longs via NumberParser.parseLong.
         */
        public long getStartTime() {
            return NumberParser.parseLong(start_time);
        }


        public long getTime() {
            return NumberParser.parseLong(time);
        }

    }

    public static class OrderBaseInfoBean implements Serializable {
        public String title;
        /**
         * Label and value rows, each with an optional icon, shown under the title.
         */
        public List<OrderBaseInfoItem> items;
    }

    public static class OrderBaseInfoItem implements Serializable {
        public String icon;
        public String label;
        public String value;
    }

    public static class OrderInfoItem implements Serializable {
        public String customer_name;
        public String hall_name;
        public String hotel_name;
        public String is_risk;//有风险则标记红色
        public String show_cancel_botton;
        public String is_wedding_dress_second;//1: 是 0: 不是
        public String is_live;//1: 是 0: 不是
        public String is_aerial;// 航拍状态 0无需航拍 1待导入 2已导入 3专业拍摄
    }

}
