/*
 * Holds one selectable executor: ids, avatar, name and alias, plus is_checked, which starts false.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//执行人
public class PerformUserItem implements Serializable {

    public String id;
    public String uuid;
    public String avatar;//头像
    public String name;//管理人名称
    public String alias_name;//别名
    public boolean is_checked;//是否被选中

}
