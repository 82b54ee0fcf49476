/*
 * Event object that carries a list of chosen camera image items; the constructor stores the list
 * reference as given, without copying.
 */
package com.peltebex.halozhuge.eventbus;

import com.peltebex.halozhuge.camusb.bean.CamChooseImageListItem;

import java.io.Serializable;
import java.util.List;

public class CamAddToListEvent implements Serializable {
    public List<CamChooseImageListItem> choosedlist;

    public CamAddToListEvent(List<CamChooseImageListItem> choosedlist) {
        this.choosedlist = choosedlist;
    }
}
