/*
 * Serializable holder for the ClothesSetMealItem list at the top of the ClothesSetMeal tree.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ClothesSetMealData implements Serializable{

    public List<ClothesSetMealItem> list;

}
