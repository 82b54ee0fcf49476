/*
 * Serializable, selectable payload, extending BaseSelectBean, that holds the list of proposal
 * choice items.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class SpecialProposalChoiceData extends BaseSelectBean implements Serializable {
    public List<ProposalChoiceItem> list;
}
