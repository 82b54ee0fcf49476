/*
 * Serializable entry used by the video, group, same-video and search lists. It reuses SrcBean,
 * CourseBean and CateBean from the other beans and nests FirstVideo.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import java.io.Serializable;
import java.util.List;

public class ImagingTrainingItem implements Serializable {
    public String id;
    public String course_id;
    public String title;// 标题
    public String cover;// 封面
    /**
     * These counts are ints here, while ImagingTrainingDataType holds the same-named fields as
     * strings.
     */
    public int view_count;// 浏览量
    public int video_count;// 视频数量
    public FirstVideo first_video;//第一个视频
    public List<ImagingTrainingDetailData.SrcBean> src;
    public ImagingTrainingDetailData.CourseBean course;// 班型
    public String time;//视频时长
    public String group_id;//视频对应的视频组
    public ImagingTrainingDataType.CateBean cate;
    /**
     * A primitive boolean, so it starts as false.
     */
    public boolean is_select;

    public class FirstVideo implements Serializable {
        public String id;
        public String cover;// 封面
        public String time;//视频时长
        public String group_id;// 班型id
    }
}
