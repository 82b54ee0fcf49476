package com.peltebex.halozhuge.execute.valrovel.bean;

import java.io.Serializable;

/**
 * One material entry inside a ValroVelItem, carrying its own user fields.
 */
public class ValroVelContentItem implements Serializable {
    public String url;//素材链接
    public String duration;
    public String title;//素材类型
    public String cover;
    public String user_name; // 用户名称
    public String user_avatar;
    public String user_alias_name;
}
