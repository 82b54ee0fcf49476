/*
 * One channel row with customer, intention and deposit counts and their rates as ints, plus four
 * string cells that match the column titles in ChannelOrderData.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class ChannelOrderItem implements Serializable {
    public String id;
    public String channel_id;
    public String channel_name;
    /**
     * Starts as true unless something assigns it.
     */
    public boolean show_intention = true;
    public int total_customer_num;
    public int intention_order_num;
    public int intention_rate;
    public int deposit_order_num;
    public int deposit_rate;
    public String column1_value;
    public String column2_value;
    public String column3_value;
    public String column4_value;

}
