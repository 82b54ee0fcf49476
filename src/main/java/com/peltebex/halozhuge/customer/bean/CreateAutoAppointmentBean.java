/*
 * Response wrapper extending BaseHaloBean; its data field holds the auto-appointment payload.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 创建自动预约
 */
public class CreateAutoAppointmentBean extends BaseHaloBean {
    public CreateAutoAppointmentData data;
}
