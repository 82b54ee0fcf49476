/*
 * Response wrapper that carries a single ImagingTrainingDataType as its data.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 收藏精选班型
 */
public class ImagingTrainingCollectBean extends BaseHaloBean {
    public ImagingTrainingDataType data;
}
