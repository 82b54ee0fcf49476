/*
 * Carries a ClothesSetMealStartData payload in its data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesSetMealStartBean extends BaseHaloBean {
    public ClothesSetMealStartData data;
}
