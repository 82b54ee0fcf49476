/*
 * One registration form entry, with its user and external users as UserBean and counts kept as
 * Strings that need parsing before any arithmetic.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class WorkMealRegisterItem implements Serializable {

    public String title;
    public String time;
    public UserBean user;
    public String type_str;
    public String role;
    public String sub_title;
    public String num;
    public String other_num;
    /**
     * Same box count names as on WorkMealRegisterData, held here for each entry.
     */
    public String craftsman_box_num;
    public String supply_box_num;
    public List<UserBean> external_user;
}
