/*
 * Registration summary holding box counts, the registration forms and the order they belong to.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

/**
 * order/signup/form/detail
 */
public class WorkMealRegisterData implements Serializable {

    public String craftsman_box_num;
    public String supply_box_num;
    public List<WorkMealRegisterItem> forms;
    public OrderBean order;

    /**
     * Static nested, so unlike an inner class it holds no reference to the enclosing data and
     * serializes on its own.
     */
    public static class OrderBean implements Serializable {

        public String id;
        public String chance_id;
        public String customer_name;
        public String date;
        public String hotel_name;
    }
}
