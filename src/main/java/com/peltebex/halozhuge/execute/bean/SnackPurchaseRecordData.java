/*
 * Holds purchase records as PropBean entries, with total as its own int, separate from list size.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class SnackPurchaseRecordData implements Serializable {
    public int total;
    public List<StoreHousePropListGoodsItem.PropBean> list;
}
