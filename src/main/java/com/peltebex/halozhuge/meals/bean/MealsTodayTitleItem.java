/*
 * Middle level of the today tree: a title over MealsTodayItem entries.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsTodayTitleItem implements Serializable {
    public String title;
    public List<MealsTodayItem> list;
}
