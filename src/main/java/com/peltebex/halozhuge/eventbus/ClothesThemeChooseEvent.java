/*
 * Event carrying seven string values for a chosen product: product and SKU ids, num, is_rent,
 * product_attr, name and cover. All are kept as strings with no parsing or checks, so any
 * conversion of num or is_rent is left to the receiver.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class ClothesThemeChooseEvent implements Serializable {

    public String product_id;
    public String sku_id;
    public String num;
    public String is_rent;
    public String product_attr;
    public String name;
    public String cover;

    public ClothesThemeChooseEvent(String product_id, String sku_id, String num, String is_rent, String product_attr, String name, String cover) {
        this.product_id = product_id;
        this.sku_id = sku_id;
        this.num = num;
        this.is_rent = is_rent;
        this.product_attr = product_attr;
        this.name = name;
        this.cover = cover;
    }
}
