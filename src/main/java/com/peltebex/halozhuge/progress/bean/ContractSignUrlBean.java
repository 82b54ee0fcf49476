/*
 * Response wrapper adding a data payload of signing and file URLs to BaseHaloBean.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ContractSignUrlBean extends BaseHaloBean {
    public ContractSignUrlData data;
}
