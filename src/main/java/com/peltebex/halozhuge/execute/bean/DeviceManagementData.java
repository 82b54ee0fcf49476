/*
 * Holds device entries as EquipmentTypeItem from the statistics package, for repair and inventory.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.statistics.bean.EquipmentTypeItem;

import java.io.Serializable;
import java.util.List;

/**
 * 设备管理-》报修库存
 */
public class DeviceManagementData implements Serializable {
    public List<EquipmentTypeItem> list;
}
