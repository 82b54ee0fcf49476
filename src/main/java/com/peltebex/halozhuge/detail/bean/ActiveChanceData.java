package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//激活客户机会
public class ActiveChanceData implements Serializable {

    public String phone;//客户手机号
    /**
     * A string, so compare with "0" or "1", not as an int.
     */
    public String sale_status;//状态 0 未激活 1 已激活

}
