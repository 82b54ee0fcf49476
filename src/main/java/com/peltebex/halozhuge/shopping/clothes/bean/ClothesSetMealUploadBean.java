/*
 * Serializable holder of product_id, sku_id, product_attr and num, all strings, so num needs
 * parsing before use as a number.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class ClothesSetMealUploadBean implements Serializable{

    public String  product_id;
    public String  sku_id;
    public String  product_attr;
    public String  num;

}
