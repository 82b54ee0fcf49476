/*
 * Response wrapper that adds a ProposalDetailData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ProposalCreateBean extends BaseHaloBean {
    public ProposalDetailData data;
}
