/*
 * A titled section that groups PlanScheduleDetailItem entries under one heading.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class PlanScheduleDetailTitleItem implements Serializable {
    public List<PlanScheduleDetailItem> list;
    public String title;
}
