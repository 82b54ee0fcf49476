/*
 * One story entry: a start time split into M_, H_ and Y_ strings, a title and desc, images, a
 * video with its cover, and a boolean is_last.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class PeltebexStoryItem extends BaseHaloBean {
    public String M_start_time;
    public String H_start_time;
    public String Y_start_time;
    public String desc;
    public List<PeltebexStoryImageItem> images;
    public boolean is_last;//是否是最后一条
    public String title;
    public String video;//视频地址
    public String video_cover;//视频封面
}
