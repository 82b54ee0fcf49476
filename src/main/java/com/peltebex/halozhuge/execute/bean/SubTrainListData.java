/*
 * Holds sub-training entries with an int total beside the list.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class SubTrainListData implements Serializable {
    public int total;
    public List<SubTrainListItem> list;

}
