/*
 * Event pairing a step index with a step action string; the only constructor sets both together.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class ClockInCurrentStepIndexEvent implements Serializable {

    /**
     * 当前打卡
     */
    public int step_index;
    public String step_action;
    public ClockInCurrentStepIndexEvent(int step_index,String step_action) {
        this.step_index = step_index;

        this.step_action = step_action;

    }

}
