/*
 * Response wrapper whose data holds a total and a list of ImagingTrainingDataType entries.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 大分类 课程 详情
 */
public class ImagingTrainingBean extends BaseHaloBean {
    public ImagingTrainingData data;
}
