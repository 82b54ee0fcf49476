/*
 * Adds video_src to fields that HomePicsItem also has, and keeps content as one string rather than
 * a list.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;

/**
 * description :首页的视频
 */
public class HomeVideoItem implements Serializable {
    public String id;
    public String title;
    public String cover;
    public String video_src;
    public String share_num;
    public String share_user_name;
    public String content;
}
