/*
 * Serializable, selectable rank entry extending BaseSelectBean; every field, rank, point and join
 * time included, is held as a string, so any numeric ordering or arithmetic needs parsing first.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;

public class RankItem extends BaseSelectBean implements Serializable {

    public String id;
    public String rank;
    public String alias_name;
    public String avatar;
    public String name;
    public String point;
    public String zhuge_point;
    public String remark;
    public String join_time;
    public String uuid;
    public String user_uuid;


}
