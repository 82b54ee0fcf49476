/*
 * Titled group of MealsStockItem rows, the middle level of the stock payload.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsStockTypeItem implements Serializable {
    public String title;
    public List<MealsStockItem> list;
}
