/*
 * Response wrapper whose data is a SearchImagingTrainingData.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SearchImagingTrainingBean extends BaseHaloBean {
    public SearchImagingTrainingData data;
}
