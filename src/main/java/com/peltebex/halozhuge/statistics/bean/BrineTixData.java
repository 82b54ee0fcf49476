/*
 * A titled group of BrineTixItem records with an int total that is stored apart from the list
 * size.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class BrineTixData implements Serializable {
    public String title;
    public List<BrineTixItem> list;
    public int total;
}
