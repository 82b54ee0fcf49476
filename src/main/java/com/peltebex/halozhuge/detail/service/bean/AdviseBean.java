/*
 * Response wrapper whose data field carries a list of banner items.
 */
package com.peltebex.halozhuge.detail.service.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class AdviseBean extends BaseHaloBean {

    public AdviseData data;

}
