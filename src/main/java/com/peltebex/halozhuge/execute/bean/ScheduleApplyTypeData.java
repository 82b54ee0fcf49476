/*
 * Carries the schedule item types as a plain list of strings.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleApplyTypeData implements Serializable{
    public List<String> list;
}
