/*
 * Response wrapper extending BaseHaloBean that carries the live image list payload in data.
 */
package com.peltebex.halozhuge.camusb.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CamLiveImageListBean extends BaseHaloBean {
    public CamLiveImageListData data;
}
