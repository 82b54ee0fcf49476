/*
 * Holds training entries as a list of TrainListItem objects.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class TrainListData implements Serializable {
    public List<TrainListItem> list;

}
