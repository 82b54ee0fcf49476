/*
 * Response wrapper that adds a ProposalDetailData payload to BaseHaloBean, the same payload type
 * ProposalCreateBean uses.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ProposalDetailBean extends BaseHaloBean {
    public ProposalDetailData data;
}
