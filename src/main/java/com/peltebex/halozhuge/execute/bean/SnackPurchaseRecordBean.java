/*
 * Adds a data field holding the purchase records to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 *
 * 采购记录
 */

public class SnackPurchaseRecordBean extends BaseHaloBean {

    public SnackPurchaseRecordData data;

}
