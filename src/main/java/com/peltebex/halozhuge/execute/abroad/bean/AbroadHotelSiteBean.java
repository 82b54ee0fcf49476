/*
 * Response wrapper whose data describes one hotel's offline site.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class AbroadHotelSiteBean extends BaseHaloBean {
    public AbroadHotelSiteData data;
}
