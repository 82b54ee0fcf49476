/*
 * Holds the list of TimePeriodItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class TimePeriodData implements Serializable {
    public List<TimePeriodItem> list;
}
