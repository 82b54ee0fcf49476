/*
 * Extends BaseHaloBean, carrying VideoDisplayData: an int total and a list of VideoDisplayItem.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class VideoDisplayBean extends BaseHaloBean {
    public VideoDisplayData data;
}
