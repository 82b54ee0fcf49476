/*
 * Payload of the frame request. VideoFrameActivity shows resolution and frame_rate as given, and
 * turns each frame_list string, in order, into one VideoFrameItem cover.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import java.io.Serializable;
import java.util.List;

public class VideoFrameData implements Serializable {
    public String resolution;
    public VideoBean video;
    public String frame_rate;
    public List<String> frame_list;

    public class VideoBean implements Serializable {
        public String id;
        public String title;
        public String view_count;
        public String group_id;
        public String course_id;
        public String cover;// 封面
        public String time;//视频时长
    }
}
