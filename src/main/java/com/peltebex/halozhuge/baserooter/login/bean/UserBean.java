/*
 * Serializable user profile nested in UserLoginData; JPushManager reads its push_tag for the push
 * alias and tag, and duty_list holds plain strings.
 */
package com.peltebex.halozhuge.baserooter.login.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

    public String alias_name;
    public String avatar;
    public String city;
    public String id;
    public String name;
    public String phone;
    public String push_tag;
    public String role;
    public String user_name;
    public String uuid;
    public String user_uuid;
    public String position;
    public List<String> duty_list;
}
