/*
 * One point of a chart series: a title paired with a value string.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class ChartPointItem implements Serializable {
    public String title;
    public String value;

    /**
     * This is the only constructor, so every point must be built with both a title and a value.
     */
    public ChartPointItem( String title, String value) {
        this.title = title;
        this.value = value;
    }
}
