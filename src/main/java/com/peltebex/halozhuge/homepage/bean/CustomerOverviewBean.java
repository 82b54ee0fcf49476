/*
 * Adds one data field to BaseHaloBean to carry per-status customer counts.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CustomerOverviewBean extends BaseHaloBean {

    /**
     * data : {"status4":100,"status3":111,"status1":11,"status2":11}
     */

    public CustomerOverviewData data;

}
