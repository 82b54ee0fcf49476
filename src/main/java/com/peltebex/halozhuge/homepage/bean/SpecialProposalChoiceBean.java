/*
 * Response wrapper that adds a special proposal choice payload to the base bean.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SpecialProposalChoiceBean extends BaseHaloBean {
    public SpecialProposalChoiceData data;
}
