/*
 * One discount text entry tied to a hotel and hall; src is its only integer field.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class QuotedPriceDiscountItem implements Serializable {
    public String id;
    public String content;
    public String hotel_id;
    public String hall_id;
    public String type;
    public int src;
}
