/*
 * Adds one data field to BaseHaloBean to carry the home tool payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HomeToolBean extends BaseHaloBean {

    public HomeToolData data;

}
