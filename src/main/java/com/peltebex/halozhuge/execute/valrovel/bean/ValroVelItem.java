package com.peltebex.halozhuge.execute.valrovel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group whose list holds its ValroVelContentItem entries.
 */
public class ValroVelItem implements Serializable {
    public String title;
    public String user_name; // 用户名称
    public String user_avatar;
    public String user_alias_name;
    public List<ValroVelContentItem> list;
}
