/*
 * Response type whose data field holds a ClothesSetMealData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesSetMealBean extends BaseHaloBean {
    public ClothesSetMealData data;
}
