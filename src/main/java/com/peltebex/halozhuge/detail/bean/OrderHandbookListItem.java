package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//订单详情
public class OrderHandbookListItem implements Serializable {

    public String id;//id
    public String title;//标题
    public String type;//类型
    /**
     * Remaining time as text, shown without parsing.
     */
    public String remain_time;//剩余时间

}
