/*
 * Extends BaseHaloBean with a data field holding a CrmListDataNumData payload.
 */
package com.peltebex.halozhuge.execute.crm.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CrmListDataNumBean extends BaseHaloBean{
    public CrmListDataNumData data;
}
