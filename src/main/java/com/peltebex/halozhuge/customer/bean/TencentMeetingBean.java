/*
 * Response wrapper whose data is directly a list of order meeting entries, not a wrapper object.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/**
 * 描述 订单会议
 */
public class TencentMeetingBean extends BaseHaloBean {

    public List<TencentMeetingItem> data;

}
