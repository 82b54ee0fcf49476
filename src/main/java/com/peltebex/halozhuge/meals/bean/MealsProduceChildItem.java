/*
 * One record nested under a produce entry, holding id, hotel, customer, daily and chance strings,
 * with num kept as text.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;

public class MealsProduceChildItem implements Serializable {
    public String id;
    public String hotel_name;
    public String customer_name;
    public String daily_id;
    public String chance_id;
    public String num;
}
