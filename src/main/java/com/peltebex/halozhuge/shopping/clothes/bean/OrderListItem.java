/*
 * Serializable order entry with payment, customer, scoring and remark fields; its list reuses
 * ShoppingCartItem for the order's lines.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListItem implements Serializable {

    public String id;
    public String action;
    public String pay_no;
    public String amount;
    public String cash_amount;
    public String wedding_date;
    public String phone;
    public String customer_name;
    public String dressmaker;
    public String chance_id;
    public String hotel_name;
    /**
     * Both scores are ints, so an unassigned score reads 0, while is_show_out_score is a string
     * flag.
     */
    public int planner_manager_score;
    public int out_score;
    public String out_remark;
    public String order_remark;
    public String is_show_out_score;
    public String remark;
    public String detailed_image;
    public String pay_url;
    public List<ShoppingCartItem> list;

}
