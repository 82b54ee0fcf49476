/*
 * Serializable leaf of the ClothesSetMeal tree with max_num and is_required as strings, a name,
 * has_line starting true, and a ClothesSetMealChooseEvent in chooseinfo.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.eventbus.ClothesSetMealChooseEvent;

import java.io.Serializable;

public class ClothesSetMealEditItem implements Serializable {

    public String max_num;
    public String is_required;
    public String name;
    public boolean has_line = true;
    public ClothesSetMealChooseEvent chooseinfo;
}
