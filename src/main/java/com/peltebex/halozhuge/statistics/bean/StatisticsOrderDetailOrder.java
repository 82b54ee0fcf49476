/*
 * Header record of one order: ids for the order, the chance and the user, plus customer name,
 * date, hotel name and three person-name fields.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class StatisticsOrderDetailOrder implements Serializable {

    public String id;
    public String chance_id;
    public String user_uuid;
    public String customer_name;
    public String date;
    public String hotel_name;
    public String planner_online_name;
    public String bd_name;
    public String sale_name;
}
