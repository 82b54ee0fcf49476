/*
 * Holds the edit flag and ShiftSchedulingItem entries, each a date with its shifts.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class ShiftSchedulingData implements Serializable{
    public String is_edit;//0 不可编辑 1可编辑
    public List<ShiftSchedulingItem> list;
}
