/*
 * Describes one delivered work file for an order: ids, file URL, size, and the supplier's type,
 * name and id.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class PlanCompleteOrderWorkItem implements Serializable {
    public String id;
    public String travel_order_id;
    public String supplier_type_name;
    public String url;
    public String file_size;
    public String supplier_type;
    public String supplier_name;
    public String supplier_id;

}
