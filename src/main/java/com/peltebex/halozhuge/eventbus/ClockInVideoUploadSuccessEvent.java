/*
 * Event carrying a proof bean together with its step type string, both stored by reference from
 * the constructor and public for receivers to read.
 */
package com.peltebex.halozhuge.eventbus;

import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import java.io.Serializable;

public class ClockInVideoUploadSuccessEvent implements Serializable {

    public OrderSelectItem.ProofBean proofBean;
    public String step_type;
    public ClockInVideoUploadSuccessEvent(OrderSelectItem.ProofBean proofBean,String step_type) {
        this.proofBean = proofBean;
        this.step_type = step_type;
    }

}
