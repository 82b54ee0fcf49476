/*
 * Serializable holder of ShoppingCartTypeItem groups, each titled and holding cart items.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartThemeData implements Serializable {
    public List<ShoppingCartTypeItem> list;
}
