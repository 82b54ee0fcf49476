/*
 * Response wrapper whose data field carries a single ServiceInfoItem.
 */
package com.peltebex.halozhuge.detail.service.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ServiceDetailBean extends BaseHaloBean {

    public ServiceInfoItem data;
}
