/*
 * One channel source or user entry, with a parent id for nesting, alias fields, contact details
 * and string flags for recommendation input and distributor display.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 渠道来源
 */
public class ChannelSourceItem implements Serializable {
    public String id;//uuid是返回，如果是子项就等于id
    public String uuid;
    public String alias_name;
    public String alias_index;
    public String name;
    public String parent_id;//父id
    public String avatar;//头像
    public String phone;//手机号
    public String is_input_recommend;//是否可输入朋友推荐
    public String is_show;//是否显示分销员（0：否，1：是）
}
