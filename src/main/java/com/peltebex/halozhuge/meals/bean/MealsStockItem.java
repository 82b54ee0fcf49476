/*
 * One stock row of name, type, stock_num and id strings; has_line starts true unless something
 * sets it false.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;

public class MealsStockItem implements Serializable {
    public String name;
    public String type;
    public String stock_num;
    public String id;
    public boolean has_line = true;
}
