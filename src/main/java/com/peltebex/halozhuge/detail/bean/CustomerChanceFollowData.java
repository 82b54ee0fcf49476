package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//客户机会详情跟进数据
public class CustomerChanceFollowData implements Serializable {

    public String wechat_no;//微信号
    public String value;//品牌词
    public String info;//品牌描述
    public String phone;//客户手机号
    /**
     * An int here, unlike the string status fields elsewhere: 1, 2 or 3.
     */
    public int status;//跟进状态【1 已联系 2 已成交  3未接通】

}
