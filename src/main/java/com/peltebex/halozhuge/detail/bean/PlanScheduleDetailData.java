/*
 * Holds the list of schedule detail sections, each a PlanScheduleDetailTitleItem.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class PlanScheduleDetailData implements Serializable {
    public List<PlanScheduleDetailTitleItem> list;
}
