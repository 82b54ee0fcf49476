/*
 * Date-based policy for one hall: its type, time period and increase amount.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;

public class TargetDatePolicyItem implements Serializable {
    public String id;
    public String hall_id;
    public String type;
    public String time_period;
    public String increase_amount;
}
