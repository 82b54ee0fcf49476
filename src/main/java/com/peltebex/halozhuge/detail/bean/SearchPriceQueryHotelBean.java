/*
 * Response wrapper that adds a SearchPriceQueryHotelData payload to BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SearchPriceQueryHotelBean extends BaseHaloBean {
    public SearchPriceQueryHotelData data;
}
