/*
 * Refund request result holding process_instance_id and request_id, plus an errcode and errmsg
 * pair, all strings.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 退款data
 */
public class RefundStatusData implements Serializable {

    public String process_instance_id;
    public String request_id;
    public String errcode;
    public String errmsg;

}
