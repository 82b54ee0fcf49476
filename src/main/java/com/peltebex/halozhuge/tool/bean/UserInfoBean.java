/*
 * Serializable holder for a user's avatar, name and uuid strings.
 */
package com.peltebex.halozhuge.tool.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public String avatar;
    public String name;
    public String uuid;
}
