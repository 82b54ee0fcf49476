/*
 * Stock payload: a list of titled groups, each a MealsStockTypeItem.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsStockData implements Serializable {
    public List<MealsStockTypeItem> list;
}
