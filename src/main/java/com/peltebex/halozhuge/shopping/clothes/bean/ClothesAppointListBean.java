/*
 * Response type whose data field holds a ClothesAppointListData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesAppointListBean extends BaseHaloBean {

    public ClothesAppointListData data;

}
