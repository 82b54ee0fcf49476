/*
 * Extends BaseHaloBean, and its data wraps a FeedbackCateData of plain strings.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class FeedbackCateBean extends BaseHaloBean {
    public FeedbackCateData data;
}
