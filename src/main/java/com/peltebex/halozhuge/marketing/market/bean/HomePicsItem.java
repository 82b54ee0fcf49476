/*
 * A serializable item with string metadata, a list of content strings and a list of images.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;
import java.util.List;

public class HomePicsItem implements Serializable {
    public String id;
    public String title;
    public String cover;
    public String share_num;
    public String share_user_name;
    public List<String> content;
    public List<ImagesBean> images;

    /**
     * Width and height are strings here, unlike the int sizes in FileBean, so they need parsing
     * before any arithmetic.
     */
    public static class ImagesBean implements Serializable {
        public String width;
        public String height;
        public String org_path;
        public String path;
    }
}
