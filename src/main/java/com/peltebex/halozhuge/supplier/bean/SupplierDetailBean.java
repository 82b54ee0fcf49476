/*
 * Wraps a supplier detail response, adding the parsed data payload to the base response fields.
 */
package com.peltebex.halozhuge.supplier.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SupplierDetailBean extends BaseHaloBean {
    public SupplierDetailData data;
}
