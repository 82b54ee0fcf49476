/*
 * One frame in the viewer; is_current holds "1" or "0" as text and starts null, while is_selected
 * is a boolean.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import java.io.Serializable;

/**
 * 逐帧查看
 */
public class VideoFrameItem implements Serializable {
    public String cover;// 封面
    public boolean is_selected;//是否选中
    public String is_current;//是否当前选中
}
