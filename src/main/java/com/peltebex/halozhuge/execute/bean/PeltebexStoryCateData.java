/*
 * Holds an int total with a list of PeltebexStoryCateItem year groups.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class PeltebexStoryCateData implements Serializable {
    public int total;
    public List<PeltebexStoryCateItem> list;
}
