/*
 * Groups wedding place items under one title for the V2 payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class ProposalWeddingPlaceItemTypeV2 implements Serializable {

    public String title;
    public List<ProposalWeddingPlaceItem> list;
}
