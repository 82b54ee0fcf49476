/*
 * Serializable holder for the ShoppingCartItem list, null until assigned.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartData implements Serializable {

    public List<ShoppingCartItem> list;

}
