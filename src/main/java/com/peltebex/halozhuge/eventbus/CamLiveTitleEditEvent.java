/*
 * Event that wraps one CamLiveImageListBean, held by reference with no other state.
 */
package com.peltebex.halozhuge.eventbus;

import com.peltebex.halozhuge.camusb.bean.CamLiveImageListBean;

import java.io.Serializable;

public class CamLiveTitleEditEvent implements Serializable {

    public CamLiveImageListBean bean;

    public CamLiveTitleEditEvent(CamLiveImageListBean bean) {
        this.bean = bean;
    }

}
