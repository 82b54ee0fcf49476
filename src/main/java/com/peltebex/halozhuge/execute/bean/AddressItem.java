/*
 * Holds one route-planning stop: identifiers, a display name or address, a manual-entry marker and
 * its coordinates.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 路线规划item
 */
public class AddressItem implements Serializable {
    public String uid;
    public String name;
    public String address;//如果是选择地址
    public String name_type;//如果是手动输入、值为name_type=1
    public LatLng latLng;//经纬度
}
