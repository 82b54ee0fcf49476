/*
 * Adds one data field to BaseHaloBean to carry the home payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HomeBean extends BaseHaloBean {

    public HomeData data;

}
