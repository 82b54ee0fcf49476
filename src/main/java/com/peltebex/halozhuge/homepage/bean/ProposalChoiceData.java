/*
 * Holds proposal choices as a list of choice types, plus a separate destination block that nests
 * its own choice types.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class ProposalChoiceData extends BaseHaloBean {
    /**
     * title : 预算
     * id : budget
     * value : 2
     */

    public List<ProposalChoiceType> list;

    public ProposalChoiceDestinationData destination;//目的地

}
