/*
 * Response wrapper that adds a SearchCustomerData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SearchCustomerBean extends BaseHaloBean {
    public SearchCustomerData data;
}
