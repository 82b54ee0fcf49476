/*
 * Serializable tree in which each time slot holds RecordBean entries, and each record may carry an
 * OrderBean and an InfoBean. Flags such as is_complete, is_finish and is_own are strings, not
 * booleans, so checks compare text and must allow null. Every nested class implements
 * Serializable, which Java serialization needs for each object it reaches from a slot.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ClothesAppointListItem implements Serializable {

    public String date;
    public String time;
    public String title;
    public String type;
    public List<RecordBean> record;

    /**
     * One record in a slot; order and info are separate objects and stay null when not assigned.
     */
    public static class RecordBean implements Serializable {
        public String id;
        public String order_type_str;
        public String reserve_date;
        public String status;
        public String trip_id;
        public String uuid;
        public String user_name;
        public String user_phone;
        public String user_avatar;
        public OrderBean order;
        public String is_complete;
        public String planner_manager_name;
        public String planner_manager_phone;
        public String has_trip;
        public String is_finish;
        public String is_customer_edit;
        public String is_own;
        public InfoBean info;
        public String location;
        public String traffic_info;
        public String bride_constellation;
        public String kill;

        public static class OrderBean implements Serializable {
            public String customer_name;
            public String hall_name;
            /**
             * person_num is an int, so an unassigned value reads as 0 rather than null.
             */
            public int person_num;
            public String hotel_name;
            public String date;
            public String is_risk;
            public String chance_id;
        }

        public static class InfoBean implements Serializable {
            public String avatar;
            public String name;
            public String phone;
            public String receptionist;
            public String remark;
            public String shop;
            public String wedding_date;
            public String dress_num;
            public String suits_num;
        }
    }
}
