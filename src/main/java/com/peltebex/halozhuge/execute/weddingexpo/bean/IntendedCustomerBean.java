/*
 * Response type extending the shared base bean, with the intended-customer payload in data.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class IntendedCustomerBean extends BaseHaloBean {
    public IntendedCustomerData data;
}
