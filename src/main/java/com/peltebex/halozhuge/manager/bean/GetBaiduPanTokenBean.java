/*
 * Carries a GetBaiduPanTokenData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//获取百度网盘token
public class GetBaiduPanTokenBean extends BaseHaloBean {
    public GetBaiduPanTokenData data;
}
