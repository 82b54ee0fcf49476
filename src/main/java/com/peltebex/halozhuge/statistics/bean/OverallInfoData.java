/*
 * A titled list of OverallInfoItem groups.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class OverallInfoData implements Serializable {

    public String title;
    public List<OverallInfoItem> list;
}
