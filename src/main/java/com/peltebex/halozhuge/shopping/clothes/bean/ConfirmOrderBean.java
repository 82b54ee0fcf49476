/*
 * Response type whose data field holds a ConfirmOrderData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ConfirmOrderBean extends BaseHaloBean{

    public ConfirmOrderData data;

}
