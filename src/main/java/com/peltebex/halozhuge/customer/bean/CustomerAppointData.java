/*
 * One appointment group, with a string type code and a title.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.execute.bean.MyReservationItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 订单预约列表data
 */
public class CustomerAppointData implements Serializable {
    /**
     * Kept as a string, so the codes must be compared as text, e.g. "2", not as numbers.
     */
    public String type;//1-服装预约 2-摄影预约 3-仪式方案预约 4-形象预约 5-教学预约 6-档期预约 7-现场预约
    public String title;
    /**
     * list1 holds clothes appointment rows, while list2 and list3 hold MyReservationItem rows.
     */
    public List<MyReservationItem> list2;
    public List<MyReservationItem> list3;
    public List<ClothesAppointListItem> list1;

}
