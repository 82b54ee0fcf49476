/*
 * Adds one data field to BaseHaloBean to carry the home search payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HomeSearchBean extends BaseHaloBean {

    /**
     * data : {}
     */

    public HomeSearchData data;

}
