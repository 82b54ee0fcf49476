/*
 * Holds wedding places as a flat list of ProposalWeddingPlaceItem entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class ProposalWeddingPlaceData extends BaseHaloBean {

    public List<ProposalWeddingPlaceItem> list;
}
