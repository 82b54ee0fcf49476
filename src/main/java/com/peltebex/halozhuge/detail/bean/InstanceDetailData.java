/*
 * Holds one instance's detail: a timeline of InstanceDetailTimeLine steps and a snapshot of its
 * chance.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//实例详情
public class InstanceDetailData implements Serializable {

    public List<InstanceDetailTimeLine> timeline;
    public ChanceBean chance;

    /**
     * Flat view of the customer chance. Every field is a String, including ids, dates, counts and
     * statuses such as activation_status and persons_min.
     */
    public static class ChanceBean implements Serializable {

        public String created_at;
        public String phone;
        public String user_avatar;
        public String channel_id;
        public String channel_icon;
        public String status_title;
        public String persons_min;
        public String intention_hall;
        public String remark;
        public String activation_status;
        public String wechat_no;
        public String intention_date;
        public String intention_city;
        public String id;
        public String customer_avatar;
        public String customer_name;
        public String channel_name;

    }

}
