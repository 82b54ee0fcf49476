/*
 * One customer search result: couple names and phones, hotel, hall and service details, visit and
 * risk fields, planner, linked record entries, a remaining time in seconds, and an order of type
 * TruckReservationItem.OrderItem.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.execute.bean.TruckReservationItem;

import java.io.Serializable;
import java.util.List;

public class SearchCustomerItem implements Serializable {

    public String id;
    public String customer_name;
    public String groom_name;
    public String bride_name;
    public String groom_phone;
    public String bride_phone;
    public String line_type;
    public String hotel_name;
    public String date;
    public String hall_name;
    public String intention_date;
    public String service_name;
    public String visitor_time;
    public String travel_order_id;
    /**
     * is_risk, has_exit_note and active_status are strings, so checks on them must compare text.
     */
    public String is_risk;
    public String has_exit_note;
    public String active_status;
    public String risk_remark;
    public String expire_datetime;
    public String start_time;
    public String chance_id;
    public String planner;
    public List<RecordItem> record;
    public String title;
    /**
     * Unlike the string fields it is a primitive, so it defaults to 0 and is never null.
     */
    public long remain_second;
    public TruckReservationItem.OrderItem order;

    /**
     * One record linked to the customer, with its ids, name, travel order id and type.
     */
    public static class RecordItem implements Serializable {
        public String id;
        public String record_id;
        public String record_name;
        public String travel_order_id;
        public String type;
    }
}
