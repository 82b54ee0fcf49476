/*
 * Response wrapper whose data field holds a RealImagesData payload.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class RealImagesBean extends BaseHaloBean {
    public RealImagesData data;
}
