/*
 * Response type whose data field holds a ClothesThemeData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesThemeBean extends BaseHaloBean{

    public ClothesThemeData data;
}
