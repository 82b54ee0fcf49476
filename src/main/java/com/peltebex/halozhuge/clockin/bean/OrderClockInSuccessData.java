/*
 * Holds status, total and text, all kept as unparsed strings.
 */
package com.peltebex.halozhuge.clockin.bean;

import java.io.Serializable;

public class OrderClockInSuccessData  implements Serializable {
    public String status;
    public String total;
    public String text;
}
