/*
 * Wraps a VideoSpotCompletedData as the data of this BaseHaloBean.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class VideoSpotCompletedBean extends BaseHaloBean {
  public VideoSpotCompletedData data;
}
