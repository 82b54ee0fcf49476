/*
 * One time entry with a meeting link, share data and optional meeting details, which reuse an
 * order type from the clothes package and UserBean.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;

import java.io.Serializable;

public class TencentMeetingItem implements Serializable {

    public String time;
    public String meeting_url;
    public MeetingBean meeting;
    public ShareData share;

    /**
     * Non-static inner class, so each instance keeps a hidden reference to its enclosing
     * TencentMeetingItem; serializing it also writes that outer object, and creating one needs an
     * outer instance.
     */
    public class MeetingBean implements Serializable {

        public String id;
        public String title;
        public ClothesAppointListItem.RecordBean.OrderBean order;
        public String user_uuid;
        public String chance_id;
        public String status;
        public String meeting_code;
        public String meeting_password;
        public String time_str;
        public String start_time;

       public UserBean user;
    }
}
