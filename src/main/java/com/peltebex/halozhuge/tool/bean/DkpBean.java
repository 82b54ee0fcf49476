/*
 * Response wrapper whose data field holds one DkpData page.
 */
package com.peltebex.halozhuge.tool.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class DkpBean extends BaseHaloBean {
    public DkpData data;
}
