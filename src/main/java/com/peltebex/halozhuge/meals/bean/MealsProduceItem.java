/*
 * One produce entry made of title, subtitle, num, id, date and banner image strings, plus its
 * nested list of MealsProduceChildItem records.
 */
package com.peltebex.halozhuge.meals.bean;

import java.io.Serializable;
import java.util.List;

public class MealsProduceItem implements Serializable {
    public String title;
    public String subtitle;
    public String num;
    public String id;
    public String date;
    public String banner_image;
    public List<MealsProduceChildItem> record;
}
