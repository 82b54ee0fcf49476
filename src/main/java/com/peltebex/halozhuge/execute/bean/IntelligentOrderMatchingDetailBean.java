/*
 * Carries a single IntelligentOrderMatchingItem in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class IntelligentOrderMatchingDetailBean extends BaseHaloBean {
    public IntelligentOrderMatchingItem data;
}
