/*
 * Extends BaseHaloBean, carrying a VideoDisplayDetailData in data.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class VideoDisplayDetailBean extends BaseHaloBean {
    public VideoDisplayDetailData data;
}
