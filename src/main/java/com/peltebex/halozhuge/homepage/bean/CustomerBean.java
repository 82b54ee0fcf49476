/*
 * Adds one data field to BaseHaloBean to carry the customer payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CustomerBean extends BaseHaloBean {

    public CustomerData data;

}
