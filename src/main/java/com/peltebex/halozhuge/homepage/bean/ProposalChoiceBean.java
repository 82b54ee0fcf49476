/*
 * Adds one data field to BaseHaloBean to carry the proposal choice payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ProposalChoiceBean extends BaseHaloBean {

    public ProposalChoiceData data;
}
