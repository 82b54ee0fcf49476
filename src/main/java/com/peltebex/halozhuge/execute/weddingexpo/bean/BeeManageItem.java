/*
 * Serializable row read by both binders, with one record carrying desk, time-slot and helper
 * fields; status flags such as is_busy are strings that the binders compare with "1".
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;

public class BeeManageItem implements Serializable {
    public String id;
    public String user_uuid;//用户id
    public String is_busy;//1:当前在忙 0:空闲
    public String is_current;
    public String user_name;//用户名字
    public String sort;//排序

    public String table_id;//台位 id
    public String name;
    public String title;
    public String type;//类型
    public String code;//编号
    public String phone;//手机号
    public String time;//时间
    public String expo_id;//展会id
    public String start_time;
    public String end_time;
    public String h5_url;
    /**
     * The only boolean flag; both binders read it to pick the selected styling, and nothing in
     * this class sets it.
     */
    public boolean is_selected;//是否选中
    public String status;
    public String is_runing;
    public String today_count;//数量
    public String intention_count;
    public String first_count;
    public String avatar;//用户头像

    /**
     * Nested item of the same type; the binders read only its code and name, and check it for null
     * first.
     */
    public BeeManageItem littlebee;//小蜜蜂信息

}
