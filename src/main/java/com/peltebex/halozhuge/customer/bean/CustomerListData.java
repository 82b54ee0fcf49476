/*
 * Customer order list payload; list holds one CustomerListItem per customer.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 客户订单data
 */
public class CustomerListData implements Serializable {
    public List<CustomerListItem> list;

}
