/*
 * One titled section of the order detail menu, holding the CustomerDetailItem rows shown under
 * that title.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 客户订单详情分类标题
 */
public class CustomerDetailTitleItem implements Serializable {
    public String title;
    public List<CustomerDetailItem> list;

}
