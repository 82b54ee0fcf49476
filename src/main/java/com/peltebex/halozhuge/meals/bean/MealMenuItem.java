/*
 * One menu entry pairing an int week_day with an image string.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;

public class MealMenuItem implements Serializable {
    public int week_day;
    public String image;
}
