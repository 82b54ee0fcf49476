/*
 * Wraps the second form of the month order response, whose data groups items by date.
 */
package com.peltebex.halozhuge.timepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class OrderMonthBeanV2 extends BaseHaloBean {
    public OrderMonthDataV2 data;
}
