/*
 * One reservation entry: title, date and time span, start and end positions each with a name and a
 * color, chance and user ids, a risk flag and remark, a status, and AttrBean attributes.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

public class MyReservationInfoItem implements Serializable {
    public String id;
    public String title;//标题
    public String date;//日期
    public String time_between;//时间
    /**
     * start_position_lng and end_position_lng are strings kept separate from the poi fields;
     * nothing here links or parses them.
     */
    public String start_position_lng;
    public String start_position_poi;//起点位置经纬度
    public String start_position_name;//起点位置名称
    public String start_position_color;//起点位置颜色
    public String end_position_lng;
    public String end_position_poi;//终点位置经纬度
    public String end_position_name;//终点位置名称
    public String end_position_color;//终点位置颜色
    public String chance_id;
    public String user_uuid;
    public String user_name;
    public String is_risk;
    public String risk_remark;
    public String status;//状态 1是进行中,2是已完成 3是已提交 4是已确认
    public List<AttrBean> list;
}
