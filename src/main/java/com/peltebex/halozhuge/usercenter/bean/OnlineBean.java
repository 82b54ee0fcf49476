/*
 * Bean extending BaseHaloBean whose data field carries an OnlineData payload.
 */
package com.peltebex.halozhuge.usercenter.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OnlineBean extends BaseHaloBean {
    public OnlineData data;
}
