package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * Adds one data field to BaseHaloBean to carry the customer home payload.
 */
public class CustomerHomeBean extends BaseHaloBean {

    public CustomerHomeData data;

}
