/*
 * One row with a title, start and end dates, week and app title, status, user avatar and name, and
 * two string flags for selectability and choice.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class PlannerUnsendItem implements Serializable {
    public String title;
    public String start_date;
    public String week;
    public String end_date;
    public String app_title;
    public String status;
    public String user_avatar;
    public String user_name;
    public String is_select;//是否可选 1是 0否
    public String is_choose;//是否已选择 1是 0否
}
