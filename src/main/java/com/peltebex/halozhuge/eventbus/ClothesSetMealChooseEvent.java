/*
 * Event bundling an id, a name, a num string and the chosen SkuItem; the constructor stores each
 * argument unchanged, with no checks.
 */
package com.peltebex.halozhuge.eventbus;

import com.peltebex.halozhuge.shopping.clothes.bean.SkuItem;

import java.io.Serializable;

public class ClothesSetMealChooseEvent implements Serializable {
    public String id;
    public String name;
    public String num;
    public SkuItem skuItem;
    public ClothesSetMealChooseEvent(String id, String name, String num, SkuItem skuItem) {
        this.id = id;
        this.name = name;
        this.num = num;
        this.skuItem = skuItem;
    }

}
