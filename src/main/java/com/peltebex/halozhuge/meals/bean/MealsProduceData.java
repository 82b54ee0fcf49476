/*
 * Produce payload: a list of MealsProduceItem entries and an int total.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsProduceData implements Serializable {
    public List<MealsProduceItem> list;
    public int total;
}
