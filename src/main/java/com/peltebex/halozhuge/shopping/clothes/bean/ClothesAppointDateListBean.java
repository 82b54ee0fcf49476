/*
 * Response type whose data field holds a ClothesAppointDateListData payload, extending
 * BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesAppointDateListBean extends BaseHaloBean{
	public ClothesAppointDateListData data;
}
