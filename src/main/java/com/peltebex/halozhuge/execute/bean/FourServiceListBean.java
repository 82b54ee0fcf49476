/*
 * Response wrapper whose data carries the four-services list.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 四大服务
 */
public class FourServiceListBean extends BaseHaloBean {
    public FourServiceListData data;
}
