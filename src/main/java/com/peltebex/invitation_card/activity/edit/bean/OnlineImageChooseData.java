/*
 * Serializable payload that pairs a list of image items with one order record; OrderInfo is a
 * non-static inner class of plain string fields.
 */
package com.peltebex.invitation_card.activity.edit.bean;

import java.io.Serializable;
import java.util.List;

public class OnlineImageChooseData implements Serializable{
    public List<OnlineImageItem> files;
    public OrderInfo order;

    public class OrderInfo implements Serializable {
        public String hotel_name;
        public String date;
        public String customer_name;
        public String id;
        public String chance_id;
    }


}
