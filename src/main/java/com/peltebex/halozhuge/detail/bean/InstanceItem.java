/*
 * Holds one selectable instance row. It extends BaseSelectBean and carries CustomerItem.ItemBean
 * entries in item, plus String fields for hall, city, date, persons, customer and status.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;

import java.io.Serializable;
import java.util.List;

//实例历史列表 item
public class InstanceItem extends BaseSelectBean implements Serializable {

    public List<CustomerItem.ItemBean> item;
    public String id;
    public String title;
    public String status_title;
    public String intention_hall;
    public String active_status;
    public String customer_name;
    public String persons_min;
    public String intention_city;
    public String intention_date;

}
