/*
 * Describes one site. Its cooperation_level_sort is held as a string, so numeric ordering on it
 * needs a parse first.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class SiteManageListItem implements Serializable {
    public String id;
    public String name;
    public String cover;  //封面
    public String subtitle;  //子标题
    public String cooperation_level;  //合作等级
    public String cooperation_level_sort;  //合作等级排序
}
