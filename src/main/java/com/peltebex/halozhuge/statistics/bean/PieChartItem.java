/*
 * A titled pie chart whose slices are PieLableValueItem entries.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class PieChartItem implements Serializable {
   public String title;
   public List<PieLableValueItem> list;
}
