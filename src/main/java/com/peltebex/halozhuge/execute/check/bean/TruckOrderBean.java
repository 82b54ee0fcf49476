/*
 * Holds chance_id and line_type. Its only constructor needs both, though the public fields can
 * still be reassigned afterwards.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;

public class TruckOrderBean implements Serializable{

    public String chance_id;
    public String line_type;


    public TruckOrderBean(String chance_id, String line_type) {
        this.chance_id = chance_id;
        this.line_type = line_type;
    }
}
