/*
 * Holds an int total and a list of ScheduleApplyItem entries.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleApplyData implements Serializable {
    public int total;//总条数
    public List<ScheduleApplyItem> list;
}
