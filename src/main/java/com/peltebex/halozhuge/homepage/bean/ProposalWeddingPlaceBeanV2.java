/*
 * Adds to BaseHaloBean a data field for the grouped V2 wedding place payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ProposalWeddingPlaceBeanV2 extends BaseHaloBean {

    public ProposalWeddingPlaceDataV2 data;
}
