/*
 * Response wrapper that adds a rank data payload to the base bean.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class RankBean extends BaseHaloBean {
    public RankData data;
}
