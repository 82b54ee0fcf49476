/*
 * Groups EquipmentItem entries under one category name.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class EquipmentTypeItem implements Serializable {
    public String cate_name;
    public List<EquipmentItem> list;
}
