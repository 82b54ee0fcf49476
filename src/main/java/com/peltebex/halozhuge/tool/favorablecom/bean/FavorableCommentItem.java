/*
 * Serializable plain data for one favorable comment entry: string ids, names and a date, a nested
 * planner that carries a user, and two lists of image strings.
 */
package com.peltebex.halozhuge.tool.favorablecom.bean;

import java.io.Serializable;
import java.util.List;

public class FavorableCommentItem implements Serializable {

    public String id;
    public String service_name;
    public String chance_id;
    public String customer_name;
    public String hall_name;
    public String hotel_name;
    public PlannerBean planner;
    public String date;
    public List<String> thumb_good_images;
    public List<String> good_images;

    /**
     * The nested types are static and Serializable as well, so an item can be serialized together
     * with its planner and user.
     */
    public static class PlannerBean implements Serializable {
        public String travel_order_id;
        public String record_id;
        public UserBean user;


        public static class UserBean implements Serializable {
            public String uuid;
            public String name;
            public String alias_name;
            public String avatar;
        }

    }
}
