/*
 * Serializable entry with uuid, alias_name, name and status, all stored as strings.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import java.io.Serializable;

public class DriverItem implements Serializable{
    public String uuid;
    public String alias_name;
    public String name;
    public String status;
}
