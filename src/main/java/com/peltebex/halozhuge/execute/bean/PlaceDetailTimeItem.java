/*
 * Time period row carrying its own package_id and item_id, a time_between span and a discount
 * flag.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class PlaceDetailTimeItem implements Serializable {
    public String id;
    public String title;
    public String item_id;
    public String package_id;
    public String time_between;
    public String has_discount;
}
