/*
 * Response wrapper whose data field carries a NegativeData payload.
 */
package com.peltebex.halozhuge.clockinen.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class NegativeBean extends BaseHaloBean{
    public NegativeData data;
}
