/*
 * Serializable record of name, alias_name, phone and status that can nest another instance in
 * dressmaker.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import java.io.Serializable;

public class DriverClockInData implements Serializable {
    public String alias_name;
    public String name;
    public String phone;
    public String status;

    public DriverClockInData dressmaker;
}
