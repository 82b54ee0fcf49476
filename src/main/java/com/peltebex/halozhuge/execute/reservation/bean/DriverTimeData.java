/*
 * Serializable pair of a time string and a msg string.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import java.io.Serializable;

public class DriverTimeData implements Serializable {
    public String time;
    public String msg;
}
