/*
 * Response type that carries a ClothesDetailData payload in its data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothedDetailBean extends BaseHaloBean {
    public ClothesDetailData data;
}
