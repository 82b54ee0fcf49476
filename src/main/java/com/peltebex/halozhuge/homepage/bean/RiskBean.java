/*
 * Response wrapper that adds a risk data payload to the base bean.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class RiskBean extends BaseHaloBean {
    public RiskData data;
}
