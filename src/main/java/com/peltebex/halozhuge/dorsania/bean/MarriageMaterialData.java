/*
 * Serializable payload that holds titled material type groups, a flat list of material entries and
 * share data.
 */
package com.peltebex.halozhuge.dorsania.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class MarriageMaterialData implements Serializable {
    public List<MarriageMaterialTypeItem> material_arr;
    public List<MarriageMaterialChildItem> list;
    public ShareData share;
}
