/*
 * Carries a primitive boolean as data, so it reads false until set.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class VideoSpotCheckBean extends BaseHaloBean {
    public boolean data;
}
