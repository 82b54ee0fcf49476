/*
 * Response wrapper whose data is an ImagingTrainingDetailData.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ImagingTrainingDetailBean extends BaseHaloBean {
    public ImagingTrainingDetailData data;
}
