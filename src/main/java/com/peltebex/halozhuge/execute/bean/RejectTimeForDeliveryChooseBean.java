/*
 * Delivery time choices: DeliveryListItem entries, a show flag string and tip text. It is a plain
 * Serializable, not a BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class RejectTimeForDeliveryChooseBean implements Serializable {


    public List<DeliveryListItem> delivery_list;
    public String is_show_delivery_list;
    public String tip_text;

    public static class DeliveryListItem implements Serializable {
        public String is_selected;//是否选择 1是 0否
        public String title;
        public String value;//时间段值
    }
}
