/*
 * Holds one article's display, link and share-history fields; every field except share is a
 * String.
 */
package com.peltebex.halozhuge.marketing.article.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class ArticleItem implements Serializable {
    public String id;
    public String date;
    public String title;
    public String subtitle;
    public String cover_path;
    public String type;
    public String link;
    /**
     * Replaced by the ShareData that the article web view's share request returns.
     */
    public ShareData share;
    public String desc;
    public String friend_time;
    public String share_last_time;
    public String share_num;
    public String share_user_name;
    public String name;
    public String cover;
    public String cate;
    public String cate_id;
    public String sub_title;
}
