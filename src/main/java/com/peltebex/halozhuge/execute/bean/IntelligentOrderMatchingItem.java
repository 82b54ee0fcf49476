/*
 * One matching entry: title, subtitle and chance id, string flags, the people involved as UserItem
 * records, and its IntelligentOrderMatchingDetailItem list.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class IntelligentOrderMatchingItem implements Serializable {
    public String title;
    public String chance_id;
    public String is_risk;//是否风险商机 1是 0否
    public String subtitle;//副标题
    public List<UserItem> users;
    public String is_live;//是否已现场化

    /**
     * Avatar, name and position of one listed person.
     */
    public static class UserItem implements Serializable{
        public String avatar;
        public String name;
        public String position;
    }

    public List<IntelligentOrderMatchingDetailItem> list;
    public String is_wedding_dress_second;//是否需要显示二次确认 1是 0否
}
