/*
 * One points entry. point is an int, while the ids, times, description and hotel name are strings.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class GradePointListItem implements Serializable {
    public String id;//	序列ID
    public int point;//	积分
    public String chance_id;
    public String time;//	提交时间
    public String created_at;//	積分時間
    public String desc;//	描述
    public String hotel_name;//	場地名稱
}
