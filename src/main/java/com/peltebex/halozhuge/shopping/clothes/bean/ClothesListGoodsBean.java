/*
 * Response type whose data field holds a ClothesListGoodsData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesListGoodsBean extends BaseHaloBean {

    public ClothesListGoodsData data;

}
