/*
 * Extends BaseHaloBean and carries a CreateReserveData payload in data.
 */
package com.peltebex.halozhuge.execute.reservation.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CreateReserveBean extends BaseHaloBean {
    public CreateReserveData data;
}
