/*
 * A titled group of StatisticsLabelValueItem entries.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class OverallInfoItem implements Serializable {

    public String title;
    public List<StatisticsLabelValueItem> overall;
}
