/*
 * Summarises one sub-training entry by id, title, date and its User.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class SubTrainListItem implements Serializable{
    public String id;
    public String title;
    public String user_uuid;
    public String date;
    public User user;

    /**
     * This class has the same fields as SubTrainDetailData.User but is a distinct class, so one
     * cannot be assigned to the other.
     */
    public static class User implements Serializable{
        public String uuid;
        public String name;
        public String avatar;
        public String alias_name;
    }
}
