/*
 * Bean extending BaseHaloBean whose payload is a single boolean held in data.
 */
package com.peltebex.halozhuge.usercenter.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ExpoBean extends BaseHaloBean {
    public boolean data;
}
