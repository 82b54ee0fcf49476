/*
 * Serializable group holding ClothesSetMealEditItem entries with its own name and is_required
 * string.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ClothesSetMealEditTypeItem implements Serializable {

    public List<ClothesSetMealEditItem> list;
    public String is_required;
    public String name;

}
