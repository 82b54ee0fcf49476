/*
 * Holds plan orders as month groups together with a string flag that controls review display.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class PlanOrderData implements Serializable {
    /**
     * review_auth : 0
     */

    public List<PlanOrderItem> list;

    public String review_auth;//是否显示审核 0 不显示 1显示

}
