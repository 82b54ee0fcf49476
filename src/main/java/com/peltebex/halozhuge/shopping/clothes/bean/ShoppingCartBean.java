/*
 * Response type whose data field holds a ShoppingCartData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ShoppingCartBean extends BaseHaloBean {
    public ShoppingCartData data;
}
