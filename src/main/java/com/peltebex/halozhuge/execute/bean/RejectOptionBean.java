/*
 * Wraps one RejectOptionData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class RejectOptionBean extends BaseHaloBean {
    public RejectOptionData data;
}
