/*
 * One dormitory staff member by user uuid and name.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 员工宿舍表员工名单
 */
public class DormUserListItem implements Serializable {
    public String user_uuid;
    public String name;
}
