/*
 * Carries one car order detail: couple and venue header fields, the planner, one standalone trip,
 * trips grouped by date, share data and a route card. Trips nest in levels: TripsDateBean groups
 * TripsBean entries under one date, and each TripsBean carries its own Order summary and PlaceBean
 * locations. A trip's start and end locations appear both as flat name/lng/lat/poi strings and as
 * PlaceBean objects.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

/**
 * 看车商订单详情
 */
public class CarOrderDetailData implements Serializable {
    public String title;
    public String date;
    public String hotel_name;
    public String groom_name;
    public String groom_phone;
    public String bride_name;
    public String bride_phone;
    public PlannerItem planner;
    /**
     * A single trip typed as the nested TripsBean, held apart from the date-grouped trips list
     * below.
     */
    public TripsDateBean.TripsBean trip;
    /**
     * Trips grouped per date; each group carries its own inner trips list.
     */
    public List<TripsDateBean> trips;
    public ShareData share;
    public String trip_title;
    public String is_owner;//(0:否 1:是)是否打开分享地图（是=1、否=0）
    public RoutePlanItem card;//行程信息

    /**
     * Groups the trips that share one date string.
     */
    public static class TripsDateBean implements Serializable {
        public String date;
        public List<TripsBean> trips;

        /**
         * One driver or service trip; flags such as is_owner and is_self_driver are strings, not
         * ints, so checks compare against text like "1".
         */
        public static class TripsBean implements Serializable {
            public String id;//id
            public String type;//类型司机:driver服务:service
            public String type_title;//是否接亲驾驶:是,否
            public String is_owner;//是否订单归属 0：否（不可编辑） 1：是可编辑
            public String is_self_driver;//是否接亲驾驶（1：是0：否）
            public String person_num;//乘车人数
            public String end_time;//结束时间
            public String start_time;//开始时间
            /**
             * Start location as an object; the start_position_* strings below carry the same kinds
             * of fields in flat form.
             */
            public PlaceBean start_position;//name:起始地 lat纬度:lng:经度:poi:poi点
            public String start_position_name;//起始地名称
            public String start_position_lng;//起始地-lng:经度
            public String start_position_lat;//起始地-lat:纬度
            public String start_position_poi;//起始地-poi:poi点
            public String end_position_name;//终点地名称
            public String end_position_lng;//终点地-lng:经度
            public String end_position_lat;//终点地-lat:纬度
            public String end_position_poi;//终点地-poi:poi点
            public PlaceBean end_position;//终点地-name:终点地 lat纬度:lng:经度:poi:poi点
            public String makeup_artist_uuid;//化妆师-轿厢-uuid
            public String makeup_artist_name;//化妆师-轿厢-姓名
            public String approach_member;//接亲成员
            public String approach_time;//接亲时间-时间字符串
            public PlaceBean approach_place;//接亲地点
            public String user_name;//联系人姓名
            public String user_uuid;//联系人uuid
            public String member;//到达成员
            public String remark;//备注
            public String car_service_id;//车辆服务id
            public String car_id;//车辆id
            public String car_name;//车辆名称
            public String car_entity_name;//车辆实例名称
            public String car_number;//车牌号
            public String driver_name;//司机名称
            public String driver_uuid;//司机uuid
            public String driver_alias_name;//司机别名
            public String driver_phone;//司机手机号
            public String flight_number;//航班号-单号
            /**
             * The trip's own date, separate from the date on the grouping TripsDateBean.
             */
            public String date;//日期
            public String next_member;//下一站成员
            public String next_time;//下一站时间
            public PlaceBean next_place;//下一站地点
            /**
             * Summary of the parent order repeated inside the trip, with its own chance_id.
             */
            public Order order;//订单信息
            public String chance_id;//三方项目id
            /**
             * Route points for this trip as CarRouteMapItem entries, in list order.
             */
            public List<CarRouteMapItem> router;//路线

            /**
             * Order summary embedded in a trip: couple names and phones, venue, date and project
             * id.
             */
            public static class Order implements Serializable {
                public String bride_name;//新娘姓名
                public String bride_phone;//新娘电话
                public String groom_name;//新郎姓名
                public String groom_phone;//新郎电话
                public String hotel_name;//总订单-场地名称
                public String date;//总订单-日期
                public String chance_id;//三方项目id
            }

            /**
             * Location whose name, POI and coordinates are all strings, so lng and lat must be
             * parsed before any numeric use.
             */
            public static class PlaceBean implements Serializable {
                public String name;
                public String poi;
                public String lng;
                public String lat;
            }
        }
    }
}
