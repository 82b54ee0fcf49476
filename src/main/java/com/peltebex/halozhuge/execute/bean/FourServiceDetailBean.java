/*
 * Response wrapper whose data carries one four-services detail.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 四大服务详情
 */
public class FourServiceDetailBean extends BaseHaloBean {
    public FourServiceDetailData data;
}
