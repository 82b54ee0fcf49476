/*
 * Header model for a statistics block, built only through one of its four constructors, since it
 * has no no-argument one. Every constructor sets title and subtitle. date, duty_person and tags
 * are filled only by the constructor that takes them and stay null otherwise. No constructor takes
 * is_auth_history, so it is set only through its setter or by direct access to the public field.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsTitleItem implements Serializable {
    public String title;

    public String subtitle;

    public String date;

    public String duty_person;

    public List<String> tags;

    public String is_auth_history;

    public StatisticsTitleItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public StatisticsTitleItem(String title, String subtitle, String date) {
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
    }

    public StatisticsTitleItem(String title, String subtitle, String date, String duty_person) {
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.duty_person = duty_person;
    }

    public StatisticsTitleItem(String title, String subtitle, List<String> tags) {
        this.title = title;
        this.subtitle = subtitle;
        this.tags = tags;
    }

    public void setIs_auth_history(String is_auth_history) {
        this.is_auth_history = is_auth_history;
    }
}
