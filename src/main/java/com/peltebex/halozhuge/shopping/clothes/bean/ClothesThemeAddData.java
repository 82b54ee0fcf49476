/*
 * Serializable holder with the same product_id, sku_id, product_attr and num fields as
 * ClothesSetMealUploadBean, plus is_rent and province code, city code and city name strings.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class ClothesThemeAddData implements Serializable {

    public String is_rent;
    public String product_id;
    public String sku_id;
    public String product_attr;
    public String num;
    public String province_code;
    public String city_code;
    public String city;

}
