/*
 * Serializable goods summary with name, cover, subtitle and three price strings. The is_ fields
 * are string flags, so tests compare text and must allow null.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class ClothesListGoodsItem implements Serializable {

    /**
     * id : 1
     * name : 202黑色羽纱网眼造型手工礼服
     * subtitle : 这是一家很低调的婚纱公司
     * price : 1300
     */
    public String id;
    public String name;
    public String cover;
    public String subtitle;
    public String price;
    public String rent_price;
    public String package_price;
    public String is_inexpensive;
    public String is_licheng;
    public String is_subject;
    public String is_free;
}
