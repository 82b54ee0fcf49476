/*
 * Describes one completed plan order: customer, date, hall, hotel, service, status, user and
 * percent. The isFirst and isLast position markers are strings, and the delivered files are kept
 * in works.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class PlanMonthCompleteOrderItem implements Serializable {

    public String chance_id;
    public String customer_name;
    public String date;
    public String hall_name;
    public String hotel_name;
    public String id;
    public String percent;
    public String service_name;
    public String status;
    public String user;
    public String isFirst;
    public String isLast;
    public List<PlanCompleteOrderWorkItem> works;
}
