/*
 * A serializable poster entry carrying strings, int coordinates, a PostPosition, a CodeBorder
 * image_size and a selection flag.
 */
package com.peltebex.halozhuge.marketing.originalityposter.bean;

import java.io.Serializable;

public class PosterItem implements Serializable {

    public boolean isSelected;

    public String id;
    /**
     * Both stay 0 unless set, so any ratio computed from them must check for zero.
     */
    public int width = 0;
    public int height = 0;
    public String is_new;
    public String last_dingtalk_user_id;//钉钉ID
    public String title;//模板标题
    public String image;   //远程图片地址
    public String color;//入口颜色
    public String preview_url;
    public String cover;//封面图片地址
    public String qr_code_url;//使用二维码图片地址
    public String init_cover;
    public String record_id;
    public String score;
    public String dynamic_id = "";
    public int text_x;
    public int text_y;
    public PostPosition position;
    public CodeBorder image_size;

    public int total;
    public int code_x;       //二维码x轴坐标
    public int code_y;       //二维码y轴坐标

    /**
     * Leaves every field at its default: null strings, zero ints, false isSelected and an empty
     * dynamic_id.
     */
    public PosterItem() {
    }

    /**
     * Fills only id, preview_url and init_cover; all other fields keep the same defaults as the
     * no-argument constructor.
     */
    public PosterItem(String id, String preview_url, String init_cover) {
        this.id = id;
        this.preview_url = preview_url;
        this.init_cover = init_cover;
    }
}
