/*
 * Serializable entry for one step. Every field here, including status, sort and deadline_date, is
 * a String.
 */
package com.peltebex.halozhuge.dorsania.bean;

import java.io.Serializable;

public class DorsaNiaStepChildItem implements Serializable {
    public String status;
    public String id;
    public String step;
    public String title;
    public String subtitle;
    public String deadline_date;
    public String sort;
}
