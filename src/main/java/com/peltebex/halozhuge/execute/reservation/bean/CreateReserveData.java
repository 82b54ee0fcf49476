/*
 * Serializable payload holding a single info string.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import java.io.Serializable;

public class CreateReserveData implements Serializable {
    public String info;
}
