/*
 * Holds an id, type and chance id plus start time, end time and duration, all kept as Strings.
 */
package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

/**
 * 水印图片和水印视频 id
 */
public class OrderApproveImageVideoViewItem implements Serializable {
    public String id;
    public String type; // 类型
    public String chance_id;
    public String start_time;
    public String end_time;
    public String duration;
}
