/*
 * Payload for creating an automatic appointment: dress and suit counts and a remark, all strings,
 * plus share data.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

/**
 * 描述 自动预约data
 */
public class CreateAutoAppointmentData implements Serializable {
    public String dress_num;//0,
    public String suits_num;//0,
    public String remark;
    public ShareData share;
    /**
     * Field of this same type, so one payload can nest a second set of these fields; it may be
     * null.
     */
    public CreateAutoAppointmentData cache;
}
