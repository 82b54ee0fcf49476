/*
 * Order detail payload: travel_order carries the header fields and menu carries titled sections,
 * each with its own list of rows.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 客户订单详情data
 */
public class CustomerDetailData implements Serializable {
    public CustomerDetailHeadItem travel_order;
    public List<CustomerDetailTitleItem> menu;

}
