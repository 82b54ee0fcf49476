/*
 * Wraps one PlaceListDetailData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PlaceListDetailBean extends BaseHaloBean {
    public PlaceListDetailData data;
}
