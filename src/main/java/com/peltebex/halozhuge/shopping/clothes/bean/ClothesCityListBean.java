/*
 * Response type whose data field holds a ClothesCityListData payload, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ClothesCityListBean extends BaseHaloBean{

    public ClothesCityListData data;

}
