/*
 * Response wrapper whose data carries repair and inventory device entries.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 设备管理-》报修库存
 */
public class DeviceManagementBean extends BaseHaloBean {
    public DeviceManagementData data;
}
