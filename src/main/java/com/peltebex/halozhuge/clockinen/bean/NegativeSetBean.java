/*
 * Response wrapper whose data field carries a NegativeSetData result.
 */
package com.peltebex.halozhuge.clockinen.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class NegativeSetBean extends BaseHaloBean {
	public NegativeSetData data;

}
