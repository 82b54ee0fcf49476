/*
 * Adds one data field to BaseHaloBean to carry the wedding place list.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ProposalWeddingPlaceBean extends BaseHaloBean {

    public ProposalWeddingPlaceData data;
}
