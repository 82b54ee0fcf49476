/*
 * Describes one training item with its own cover, path and date, a list of Src entries that each
 * have a cover, path and title, and its User.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class SubTrainDetailData implements Serializable {
    public String id;
    public String user_uuid;
    public String title;
    public String cover;
    public String date;
    public String path;
    public List<Src> src;
    public User user;


    public static class Src implements Serializable {
        public String cover;
        public String path;
        public String title;
    }

    /**
     * This User is a separate nested class from SubTrainListItem.User, even though the fields are
     * the same.
     */
    public static class User implements Serializable{
        public String uuid;
        public String name;
        public String avatar;
        public String alias_name;
    }
}
