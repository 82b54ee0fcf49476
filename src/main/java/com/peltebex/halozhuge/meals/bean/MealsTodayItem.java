/*
 * Leaf level of the today tree: a title over a plain list of strings.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsTodayItem implements Serializable {
    public String title;
    public List<String> list;
}
