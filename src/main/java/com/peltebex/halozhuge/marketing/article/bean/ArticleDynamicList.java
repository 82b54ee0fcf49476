/*
 * Extends BaseShareForWardBean with sharer names, times, a count and a poster.
 */
package com.peltebex.halozhuge.marketing.article.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.marketing.sharepics.bean.BaseShareForWardBean;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterItem;

public class ArticleDynamicList extends BaseShareForWardBean {
    /**
     * Shown directly by the article web view when no ArticleItem is present.
     */
    public ShareData share;
    public String username;
    public String user_avatar;
    public String updated_at;
    public String friend_time;
    public String dingtalk_user_id;// 用户id
    public String last_username;
    public String last_dingtalk_user_id;// 用户id
    public String num;
    public PosterItem poster;
}
