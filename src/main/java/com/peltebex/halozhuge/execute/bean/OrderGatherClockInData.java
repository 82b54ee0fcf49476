/*
 * Holds gathering check-in state: status and role strings, a white list, leave times, the gather
 * point with its check radius, the linked order, and nested orders of the same type. Time fields
 * arrive as strings, and getters turn them into Long through NumberParser.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

import number.NumberParser;

public class OrderGatherClockInData implements Serializable {
    public String status;//状态
    public String checkin_leave_time;
    public String is_in_white_list;//是否在白名单
    public String is_master;//是否主签到人员,1是,0否
    public String has_order;
    public List<String> white_list;
    public String leave_time;
    public GatherBean gather;//签到项目数据
    public OrderBean order;
    /**
     * Each element is again an OrderGatherClockInData, so entries can nest to any depth.
     */
    public List<com.peltebex.halozhuge.execute.bean.OrderGatherClockInData> orders;

    /**
     * Parses the raw string again on every call, with no caching. Empty or non-numeric input gives
     * whatever NumberParser.parseLong returns for it.
     */
    public Long getCheckin_leave_time() {
        return NumberParser.parseLong(checkin_leave_time);
    }

    public Long getLeave_time() {
        return NumberParser.parseLong(leave_time);
    }


    public static class GatherBean implements Serializable {
        public String id;
        public String status;
        public String gather_type;
        public String gather_place;//集合地点
        public String gather_time;//集合时间
        public String service_time;//活动时间
        public String gather_tips;//关键词语
        public String code;//项目随机码
        public double check_lat;//签到纬度
        public double check_lng;//签到经度
        public double check_location;//签到范围(米)

        public Long getService_time() {
            return NumberParser.parseLong(service_time);
        }
    }

    public static class OrderBean implements Serializable {
        public String id;
        public String hotel_name;
        public String hall_name;
        public String chance_id;
        public String customer_name;
    }
}
