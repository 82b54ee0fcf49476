/*
 * Event that carries the single live list item that was clicked, stored as passed in.
 */
package com.peltebex.halozhuge.eventbus;

import com.peltebex.halozhuge.camusb.bean.CamLiveListItem;

import java.io.Serializable;

public class CamLiveListClickEvent implements Serializable {
    public CamLiveListItem item;

    public CamLiveListClickEvent(CamLiveListItem item) {
        this.item = item;
    }
}
