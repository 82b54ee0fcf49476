package com.peltebex.invitation_card.activity.setting.bean;

import com.amap.api.services.core.PoiItem;

/** A place found on the map, and whether it is the one chosen. */
public class PoiStatusItem {

    public PoiItem poi_item;
    public boolean is_select;
}
