/*
 * Event holding a step index and an is_click flag; the one-argument constructor leaves is_click at
 * its default of false.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class ClockInVideoCheckEvent implements Serializable {

    public int step_index;

    public boolean is_click;

    public ClockInVideoCheckEvent(int step_index) {
        this.step_index = step_index;
    }

    public ClockInVideoCheckEvent(int step_index, boolean is_click) {
        this.step_index = step_index;
        this.is_click = is_click;
    }
}
