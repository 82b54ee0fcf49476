/*
 * Selectable, Serializable group that places a title over ShoppingCartItem entries and keeps its
 * own selection flag apart from theirs.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartTypeItem extends BaseSelectBean implements Serializable {

    public String title;
    public List<ShoppingCartItem> list;
}
