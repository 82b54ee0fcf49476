/*
 * Holds wedding places grouped into titled V2 type entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class ProposalWeddingPlaceDataV2 extends BaseHaloBean {

    public List<ProposalWeddingPlaceItemTypeV2> list;
}
