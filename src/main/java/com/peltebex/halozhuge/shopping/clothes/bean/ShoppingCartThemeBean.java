/*
 * Response type whose data field holds a ShoppingCartThemeData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ShoppingCartThemeBean extends BaseHaloBean{
    public ShoppingCartThemeData data;
}
