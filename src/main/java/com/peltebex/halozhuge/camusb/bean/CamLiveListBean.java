/*
 * Response wrapper extending BaseHaloBean whose data field holds the list of lives.
 */
package com.peltebex.halozhuge.camusb.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CamLiveListBean extends BaseHaloBean {
    public CamLiveListData data;
}
