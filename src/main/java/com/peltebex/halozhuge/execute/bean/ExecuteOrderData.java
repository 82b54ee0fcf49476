/*
 * Main order summary inside a trip: venue and hall, couple names and phones, date and project id.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 行程内的总订单
 */
public class ExecuteOrderData implements Serializable {
    public String hotel_name;
    public String groom_name;
    public String groom_phone;
    public String bride_name;
    public String bride_phone;
    public String date;
    public String chance_id;
    public String hall_name;
}
