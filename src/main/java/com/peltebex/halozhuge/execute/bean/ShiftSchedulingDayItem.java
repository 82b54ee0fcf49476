package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * One person's shift within a date. The start and end times stay as unparsed text.
 */
public class ShiftSchedulingDayItem implements Serializable {
    public String id;  //排班id
    public String user_uuid;  //用户id
    public String user_name;  //用户名字
    public String avatar;
    public String alias_name;
    public String day;    //	是否是当日 1是  0否
    public String time_start;    //排班开始时间
    public String time_end;    //排班结束时间
}
