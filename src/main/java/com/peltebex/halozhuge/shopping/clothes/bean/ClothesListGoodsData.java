/*
 * Serializable page of goods with a ShareData block, the ClothesListGoodsItem list and an int
 * total that reads 0 if never assigned.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class ClothesListGoodsData implements Serializable {

    public ShareData share;
    public List<ClothesListGoodsItem> list;
    public int total;
}
