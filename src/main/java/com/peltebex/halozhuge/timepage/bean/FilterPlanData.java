/*
 * Holds a total count and the plan list that replaces the shared filter selection.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class FilterPlanData implements Serializable {
    public int total;
    public List<FilterTypeItem> list;
}
