/*
 * Share-picture item that adds content lines, title, score and an is_new flag to the inherited
 * fields.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import java.util.List;

public class SharePicsItem extends BaseShareForWardBean {
    public List<String> content; // 文案内容
    public String title;
    public String score;
    public String is_new;//是否是新图
}
