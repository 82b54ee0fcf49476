/*
 * Serializable detail payload made of flag strings, one VideoBean, two ImagingTrainingItem lists
 * and a title. VideoBean nests a list of SrcBean entries along with a CourseBean and a GroupBean.
 * CourseBean and GroupBean each reuse ImagingTrainingDataType.CateBean, and ImagingTrainingItem
 * reuses SrcBean and CourseBean.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import java.io.Serializable;
import java.util.List;

public class ImagingTrainingDetailData implements Serializable {
    /**
     * Flags here are Strings, not booleans, so they must be compared as text.
     */
    public String is_show_frame;//是否有逐帧盘权益
    public String is_favorite;//收藏或取消
    public VideoBean video;//视频信息
    public List<ImagingTrainingItem> same_video_list;//视频详情的相关视频
    public String title;//课程
    public List<ImagingTrainingItem> video_list;


    public class VideoBean implements Serializable {
        public String id;
        public String title;
        public String is_favorite;
        public String group_id;
        public String group_name;
        public String course_id;
        public String cover;// 封面
        public String view_count;
        public String time;
        /**
         * One SrcBean per playable source; each carries its own definition, size, play_url and
         * dimensions.
         */
        public List<SrcBean> src;
        public CourseBean course;
        public GroupBean group;
    }

    public class GroupBean implements Serializable {
        public String id;
        public String title;
        public String cate_id;
        public String author_name;
        public ImagingTrainingDataType.CateBean cate;
    }

    public class CourseBean implements Serializable {
        public String id;
        public String cate_id;
        public String author_name;
        public ImagingTrainingDataType.CateBean cate;

    }

    public class SrcBean implements Serializable {
        public String definition;
        public String size;
        public String play_url;
        /**
         * width and height are ints, while the other SrcBean fields are strings.
         */
        public int width;
        public int height;
        public String time;
    }
}
