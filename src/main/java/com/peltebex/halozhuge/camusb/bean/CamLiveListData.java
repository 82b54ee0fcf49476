/*
 * A total count together with one list of live entries, as carried in the data field.
 */
package com.peltebex.halozhuge.camusb.bean;

import java.io.Serializable;
import java.util.List;

public class CamLiveListData implements Serializable {
    public int total;
    public List<CamLiveListItem> list;
}
