/*
 * Event with a single is_show_more value, kept as a string rather than a boolean.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class ReservationListHighChangeEvent implements Serializable {

    public String is_show_more;

    public ReservationListHighChangeEvent(String is_show_more) {
        this.is_show_more = is_show_more;
    }
}
