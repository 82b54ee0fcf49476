/*
 * Pairs the submitter's name, avatar and remark with a title, a subtitle and a list of
 * CheckProgressItem entries.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class CheckProgressData implements Serializable {

    public String submit_user_avatar;
    public String submit_user_name;
    public String submit_review_remark;
    public String title;
    public String subtitle;

    public List<CheckProgressItem> list;

}
