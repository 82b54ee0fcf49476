/*
 * Serializable entry with string display fields and three ImagingTrainingItem lists (video, group,
 * list). Its nested CateBean holds an id and a title and is reused by other beans in this package.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import java.io.Serializable;
import java.util.List;

public class ImagingTrainingDataType implements Serializable {
    public String id;
    public String title;// 标题
    public String cover;// 封面
    public String view_count;// 浏览量
    public String video_count;// 视频数量
    public String author_name;// 作者名
    public List<ImagingTrainingItem> video;// 精选视频
    public List<ImagingTrainingItem> group;//精选班型
    public List<ImagingTrainingItem> list;//列表
    public String cate_id;
    public CateBean cate;

    /**
     * A non-static inner class, so each instance is tied to an enclosing ImagingTrainingDataType.
     */
    public class CateBean implements Serializable {
        public String id;
        public String title;
    }
}
