/*
 * Adds one data field to BaseHaloBean to carry the sales home payload.
 */
package com.peltebex.halozhuge.homepage.banner;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SaleHomeBean extends BaseHaloBean {

    public SaleHomeData data;

}
