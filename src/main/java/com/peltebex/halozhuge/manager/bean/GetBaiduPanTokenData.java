/*
 * Holds an access_token string and extends BaseHaloBean directly rather than implementing
 * Serializable itself.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//获取百度网盘token
public class GetBaiduPanTokenData extends BaseHaloBean {
    public String access_token;
}
