/*
 * Response type whose data field holds a ClothesListTypeData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesListTypeBean extends BaseHaloBean {

    public ClothesListTypeData data;
}
