/*
 * Original price row naming a hall by hall_id, with its name, location and sell price string.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class PlaceOriginalPriceItem implements Serializable {
    public String id;
    public String hall_id;
    public String name;
    public String destination;//位置
    public String sell_price;
}
