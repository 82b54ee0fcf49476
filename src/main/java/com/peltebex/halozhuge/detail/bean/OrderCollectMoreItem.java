package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//收款汇总
public class OrderCollectMoreItem implements Serializable {

    public String title;//类型 定金
    /**
     * Date as yyyy-MM-dd, e.g. 1970-01-01.
     */
    public String time;//日期 1970-01-01
    public String amount;//金额
    public String avatar;//所属人头像

}
