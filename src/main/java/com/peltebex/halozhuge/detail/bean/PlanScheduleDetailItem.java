/*
 * One schedule detail entry; every field, including date and value, is kept as a plain string.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class PlanScheduleDetailItem implements Serializable {
    public String value;
    public String type;
    public String title;
    public String date;
    public String field;
    public String unit;
}
