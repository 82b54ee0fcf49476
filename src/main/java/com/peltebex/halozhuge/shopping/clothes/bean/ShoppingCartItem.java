/*
 * Cart line that is both Serializable and selectable through the is_checked state it inherits from
 * BaseSelectBean. It holds ids, created_at and updated_at, a rent flag, price strings and attr
 * text.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartItem extends BaseSelectBean implements Serializable {

    public String id;
    public String user_uuid;
    public String travel_order_id;
    public String product_id;
    public String sku_id;
    public String product_attr;
    public String num;
    public String created_at;
    public String updated_at;
    public String is_rent;
    public String product_name;
    public String package_id;
    public String cate_id;

    /**
     * All prices, total_price included, are strings, so any sum must parse them and handle null or
     * non-numeric text.
     */
    public String package_price;
    public String rent_price;
    public String price;
    public String cash_price;
    public String total_price;
    public String cate_name;
    public String cover;
    public String style;
    public String size;
    public String is_subject;
    public List<String> attr;
}
