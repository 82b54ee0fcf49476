/*
 * Carries data as a list of IntelligentOrderMatchingHeadItem groups rather than a single object.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class IntelligentOrderMatchingBean extends BaseHaloBean {
    public List<IntelligentOrderMatchingHeadItem> data;
}
