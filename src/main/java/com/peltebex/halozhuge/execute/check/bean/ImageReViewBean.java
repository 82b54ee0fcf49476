/*
 * Extends BaseHaloBean, carrying ImageReviewData with its point and its ImageReviewItem list.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ImageReViewBean extends BaseHaloBean {
    public ImageReviewData data;

}
