/*
 * Title model with an optional subtitle; the one-argument constructor leaves subtitle null, and
 * there is no no-argument constructor.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class StatisticsTypeTitleItem implements Serializable {
    public String title;
    public String subtitle;

    public StatisticsTypeTitleItem(String title) {
        this.title = title;
    }

    public StatisticsTypeTitleItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
