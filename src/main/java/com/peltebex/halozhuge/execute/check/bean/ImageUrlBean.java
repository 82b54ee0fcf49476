/*
 * Extends BaseHaloBean with data as a bare String instead of a nested object.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ImageUrlBean extends BaseHaloBean {
    public String data;
}
