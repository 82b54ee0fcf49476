/*
 * Describes one vehicle trip reservation: driver and car, start and end positions with
 * coordinates, pass_by stops, the linked order, check-in records and exit images. Nested types
 * hold the order summary, each check-in step with its options, and record entries that link a
 * travel order to a SearchCustomerItem. Coordinates are doubles, while most flags, ids and times
 * are strings that callers must compare as text.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.reservation.bean.DriverClockInData;
import com.peltebex.halozhuge.execute.reservation.bean.PassByItem;

import java.io.Serializable;
import java.util.List;

public class TruckReservationItem implements Serializable {
    public String user_alisa_name;//客户
    public String user_name;//客户
    public String user_phone;
    public String user_uuid;
    public String car_using;
    public String end_time;
    public String tips;
    public String line_code;//线路编号
    public String transfer_auth;
    public String risk_remark;//：风险提示,
    public String start_position_name;
    public String id;
    public String airline_company;//：航空公司
    public String ride_num;//：航班号
    public String is_risk;//：是否是风险订单  1是，0否
    public String car_name;//：车辆
    public String car_number;
    public String driver_name;
    public List<CheckinRecordItem> checkin_record;
    public String return_time;
    /**
     * check_location is a double, while check_lat and check_lng in each CheckinRecordItem are
     * strings that need parsing before any comparison with it.
     */
    public double check_location;//：检查定位,
    public List<PassByItem> pass_by; //途经地
    /**
     * The start and end coordinates are primitive doubles, so an unset position reads as 0.0, not
     * null.
     */
    public double start_position_lng;
    public OrderItem order;//:订单
    public String notice_text;
    public double end_position_lng;
    public String exit_note_img;
    public String checkin_step;
    public String start_time;
    public String is_empty;
    public String group_name;
    public String start_position_poi;
    public double end_position_lat;
    public String created_at;
    public String status;       //状态
    public String chance_id;
    public String is_auth_edit;
    public String car_id;
    public String driver_uuid;
    public String line_type;
    public double start_position_lat;
    public String end_position_name;
    public String driver_phone;
    public String create_user_phone;
    /**
     * use_time_min is a float, unlike start_time and end_time, which are strings.
     */
    public float use_time_min;
    public String remark_img;//：图片,
    public String end_position_poi;
    public String create_user_name;
    public String is_tram;//是否连接电车   1是  2否
    public String remark;//：备注,
    public String create_user_uuid;
    public String checkin_image;
    public String driver_user_alias_name;//司机.
    public List<String> exit_note_imgs;//离开图片
    public List<RecordItem> record;
    public DriverClockInData dressmaker;
    /**
     * RecordItem.order is a SearchCustomerItem, not the OrderItem type used by the top-level order
     * field.
     */
    public static class RecordItem implements Serializable {
        public SearchCustomerItem order;
        public String travel_order_id;
        public String line_type;
    }

    public static class OrderItem implements Serializable {
        public String id;
        public String customer_name;
        public String date;
        public String bride_phone;
        public String groom_name;
        public String groom_phone;
        public String hall_name;
        public String hotel_name;
        public String is_risk;
        public String bride_name;//客户
        public String service_name;//服务
    }

    /**
     * Here select_value holds one chosen title and id, while select_item lists the title and id
     * pairs offered.
     */
    public static class CheckinRecordItem implements Serializable {

        public String step;
        public String title;
        public String submit_time;//2020-09-25 17:11:04
        public String pass_name;
        public String image;
        public String width;
        public String height;
        /**
         * location is a LatLng, but check_lng and check_lat are separate strings, and nothing here
         * keeps them in sync.
         */
        public LatLng location;
        public SelectValueItem select_value;
        public List<SelectItem> select_item;
        public String check_lng;
        public String check_lat;
        public String pass_by_index;
    }

    public static class SelectValueItem implements Serializable {
        public String select_title;
        public String select_id;
        /**
         * read_only is a string flag, not a boolean.
         */
        public String read_only;
    }

    public static class SelectItem implements Serializable {
        public String title;
        public String id;
    }

}
