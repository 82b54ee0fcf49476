/*
 * Extends BaseHaloBean, and its data holds a CheckImageDeliveryData.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CheckImageDeliveryBean extends BaseHaloBean {

    public CheckImageDeliveryData data;

}
