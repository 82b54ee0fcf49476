/*
 * Bottom entry holding two int values and a type string, all set together in the only constructor
 * and left public and mutable.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class OrderProgressBottomItem implements Serializable {

    public int res_icon;
    public int title_res_id;
    public String type;

    public OrderProgressBottomItem(int res_icon, int title_res_id, String type) {
        this.res_icon = res_icon;
        this.title_res_id = title_res_id;
        this.type = type;
    }
}
