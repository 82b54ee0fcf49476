/*
 * Extends BaseHaloBean, carrying an ImageReviewOptionData of two strings, point and info.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ImageReViewOptionBean extends BaseHaloBean {

    public ImageReviewOptionData data;
}
