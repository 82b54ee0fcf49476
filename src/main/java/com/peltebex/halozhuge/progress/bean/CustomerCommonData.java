/*
 * CommonData subtype that adds a type string, which the constructor leaves null until it is
 * assigned.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.hlpickview.CommonData;

public class CustomerCommonData extends CommonData {

    public String type;

    public CustomerCommonData(long intId, String name, String charId) {
        super(intId, name, charId);
    }
}
