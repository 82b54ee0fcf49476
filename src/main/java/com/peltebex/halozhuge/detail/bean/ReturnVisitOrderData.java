/*
 * Order summary for a return visit: customer, date, hotel and chance id, with the couple's names
 * and phones in a nested ExtendBean.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class ReturnVisitOrderData implements Serializable {
    public String id;
    public String customer_name;
    public String date;
    public String hotel_name;
    public String chance_id;

    public ExtendBean extend;

    /**
     * It also implements Serializable, because the extend field must be serializable for the
     * enclosing order to serialize.
     */
    public static class ExtendBean implements Serializable {
        public String bride_name;
        public String groom_phone;
        public String travel_order_id;
        public String groom_name;
        public String bride_phone;
    }
}
