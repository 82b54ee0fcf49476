/*
 * Holds storehouse goods entries, with an int total kept apart from the list size.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class StoreHousePropListGoodsData implements Serializable {
    public int total;//总数
    public List<StoreHousePropListGoodsItem> list;
}
