/*
 * Wraps completed plan orders as a list of month groups.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class PlanCompleteOrderData implements Serializable {

    public List<PlanCompleteOrderItem> list;

}
