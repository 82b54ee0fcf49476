/*
 * Top level of a three-level tree: a list of MealsTodayTitleItem groups.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsTodayData implements Serializable {
    public List<MealsTodayTitleItem> list;
}
