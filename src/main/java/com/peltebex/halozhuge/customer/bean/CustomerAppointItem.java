/*
 * Titled appointment section whose list holds the nested RecordBean entries of the clothes
 * appointment item type, not whole items.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 订单预约
 */
public class CustomerAppointItem implements Serializable {
    public String title;
    public List<ClothesAppointListItem.RecordBean> list;

}
