/*
 * Wraps one PeltebexStoryCateData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PeltebexStoryCateBean extends BaseHaloBean {
    public PeltebexStoryCateData data;
}
