/*
 * One case review in a list: ids, role name and a nested Order summary of customer, venue and
 * date.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 案例复盘列表
 */
public class CaseReviewListItem implements Serializable {
    public String id;
    public String chance_id;
    public String travel_order_id;
    public String role_name;
    public Order order;

    public static class Order implements Serializable {
        public String id;
        public String customer_name;
        public String hotel_name;
        public String date;
    }
}
