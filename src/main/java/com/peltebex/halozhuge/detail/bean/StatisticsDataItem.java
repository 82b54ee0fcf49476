/*
 * One statistics entry with titles, status, date, month, image, a price kept as a string, an
 * avatar and a list of users.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsDataItem implements Serializable {

    public String title;
    public String subtitle;
    public String status_title;
    public String date;
    public String month;
    public String image;
    public String price;
    public String avatar;
    public List<User> user;

    /**
     * Each user carries only an avatar and a name.
     */
    public static class User implements Serializable {
        public String avatar;
        public String name;
    }


}
