/*
 * Reuses VideoDisplayTagItem for cate and VideoDisplayItem for same_list. width and height are
 * ints here, though VideoDisplayItem stores them as Strings.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class VideoDisplayDetailData implements Serializable {

    public String id;
    public String title;
    public String publish_time;
    public String image;
    public String user_name;
    public String user_uuid;
    public String tips;
    public int width;
    public int height;

    public List<VideoDisplayTagItem> cate;
    public List<VideoDisplayItem> same_list;

}
