/*
 * Serializable holder for the one int num of a produce-count response.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;

public class MealsProduceNumData implements Serializable {
    public int num;
}
