/*
 * Extends BaseHaloBean, carrying a CheckFilterDeviceManagementData whose list holds
 * CheckFilterData.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CheckFilterDeviceManagementBean extends BaseHaloBean {
    public CheckFilterDeviceManagementData data;
}
