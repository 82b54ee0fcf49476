/*
 * Wraps a LiveSignatureStatus as the data of this BaseHaloBean.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class LiveSignatureBean extends BaseHaloBean {
    public LiveSignatureStatus data;
}
