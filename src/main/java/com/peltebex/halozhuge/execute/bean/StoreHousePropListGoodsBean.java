/*
 * Adds a data field holding the storehouse goods page to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StoreHousePropListGoodsBean extends BaseHaloBean {

    public StoreHousePropListGoodsData data;
}
