/*
 * Response type whose data field holds a DressMakerData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class DressMakerBean extends BaseHaloBean {

    public DressMakerData data;

}
