/*
 * Serializable offer with text fields, an amount string, an is_free flag and content groups of
 * ClothesSetMealEditTypeItem, which in turn list ClothesSetMealEditItem entries.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ClothesSetMealItem implements Serializable {

    public String bg_image;
    public String amount;
    public String tags;
    public String name;
    public String subtitle;
    public String is_free;
    public String id;
    public List<ClothesSetMealEditTypeItem> content;

}
