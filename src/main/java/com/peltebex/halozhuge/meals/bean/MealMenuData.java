/*
 * Meal menu payload: a list of menu entries plus an int week_day.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealMenuData implements Serializable {

    public List<MealMenuItem> list;
    public int week_day;
}
