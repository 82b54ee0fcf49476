/*
 * Adds one data field to BaseHaloBean to carry the progress home payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ProgressHomeBean extends BaseHaloBean {

    public ProgressHomeData data;
}
