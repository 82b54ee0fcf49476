/*
 * Purchase payload: a list of MealsPurchaseItem rows plus an int total.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsPurchaseData implements Serializable {
    public List<MealsPurchaseItem> list;
    public int total;
}
