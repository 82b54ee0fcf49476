/*
 * Response bean that adds a monitor-list payload to the base iRet and info fields.
 */
package com.peltebex.halozhuge.monitor.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MonitorListBean extends BaseHaloBean {
    public MonitorListData data;
}
