/*
 * Response wrapper for the frame request, whose data is a VideoFrameData.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class VideoFrameBean extends BaseHaloBean {
    public VideoFrameData data;
}
