/*
 * Holds one schedule application: an id, a nested Order with wedding and hotel details, type and
 * source strings, the assigned User and a list of CustomerItem.ItemBean entries.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;

import java.io.Serializable;
import java.util.List;

public class ScheduleApplyItem extends BaseSelectBean {
        public String id;
        /**
         * No constructor sets this, so it stays null until assigned and must be checked before its
         * fields are read.
         */
        public Order order;

        public static class Order implements Serializable{
                public String chance_id;
                public String hall_name;
                public String hotel_id;
                public String hotel_name;
                public String date;//婚期
                public String customer_name;//客户名称
                /**
                 * The is_risk, is_aerial, is_live and is_wedding_dress_second flags are Strings,
                 * not booleans, so any check must compare text.
                 */
                public String is_risk;
                public String is_aerial;
                public String is_live;
                public String is_wedding_dress_second;
                public String hotel_cover;
        }

        public String type;
        public String create_source;//来源
        public User user;//     执行人
        public List<CustomerItem.ItemBean> list;

        public static class User implements Serializable {

                public String uuid;
                public String name;
                public String avatar;
        }
}
