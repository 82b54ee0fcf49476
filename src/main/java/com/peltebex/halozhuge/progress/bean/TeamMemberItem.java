/*
 * One team member with contact and role strings; is_select is the only boolean and starts false,
 * while the other flags are Strings.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class TeamMemberItem implements Serializable {

    public String record_id;
    public String record_name;
    public String type;
    public String phone;
    public String avatar;
    public String position;
    public String is_self;
    public String is_out_order;//标识是否是跨订单
    public boolean is_select = false;

}
