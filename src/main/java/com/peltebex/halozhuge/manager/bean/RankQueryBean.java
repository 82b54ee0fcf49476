/*
 * Carries a RankQueryData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class RankQueryBean extends BaseHaloBean {
    public RankQueryData data;
}
