/*
 * Serializable payload that holds an order summary, a list of step groups, a flat list of step
 * entries and share data. OrderBean carries the order's id, customer name, date and a numeric
 * last_time.
 */
package com.peltebex.halozhuge.dorsania.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class DorsaNiaHomeData implements Serializable {
    public OrderBean order;
    public List<DorsaNiaStepItem> step_arr;
    public List<DorsaNiaStepChildItem> list;
    public ShareData share;


    public static class OrderBean implements Serializable {
        public String id;
        public String customer_name;
        public String date;
        public long last_time;
    }
}
