/*
 * Adds a data field holding the stay entry list to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/***
 * 入住详情
 * **/

public class StayDataListBean extends BaseHaloBean {

    public StayDataListData data;
}
