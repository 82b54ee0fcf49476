/*
 * Holds an int total with a list of PlannerUnsendItem rows.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class PlannerUnsendData implements Serializable {
    public int total;
    public List<PlannerUnsendItem> list;
}
