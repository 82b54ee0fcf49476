/*
 * Holds one history group: the customer name, the chance id, a status title and that group's
 * CustomerItem.ItemBean entries.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.homepage.bean.CustomerItem;

import java.io.Serializable;
import java.util.List;

//实例历史列表
public class InstanceHistoryData implements Serializable {

    public String status_title;
    public String customer_name;
    public String chance_id;
    public List<CustomerItem.ItemBean> items;

}
