/*
 * Holds one package's details and a list of shopping cart items; every price and amount field is a
 * String, so callers must parse it before doing arithmetic.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;

import java.io.Serializable;
import java.util.List;

public class ClothesSetMealStartData implements Serializable {
    public PackageBean package_info;

    public static class PackageBean implements Serializable {
        public String id;
        public String cash_price;
        public String price;
        public String amount;
        public String name;
        public String package_price;// 套餐更新后的价格

    }

    public List<ShoppingCartItem> list;
}
