/*
 * One execution file in a review: path, cover, uploader, selection count and flags, size and
 * live-video data. Server flags like is_select are strings, while is_selected is a Java boolean
 * that starts false.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 执行评价审核详情
 */
public class ExecuteApproveDetailItem implements Serializable {
    public String id;
    public String path;//文件地址
    public String cover;//封面图
    public String user_name;//用户昵称
    public String times;//选择次数
    public String is_select;//是否已选
    public String select_no; //挂起状态下选片编号
    public String file_name;
    public String width;
    public String height;
    public String file_type;//视频是否是实况 1是0否
    public String live_video_path;
    public String order_icon;//顺序图标
    public boolean is_selected;//是否已选中
}
