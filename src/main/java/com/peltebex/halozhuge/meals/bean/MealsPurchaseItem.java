/*
 * One purchase row of goods name, goods id, date and num, all kept as strings.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;

public class MealsPurchaseItem implements Serializable {
    public String goods_name;
    public String date;
    public String goods_id;
    public String num;
}
