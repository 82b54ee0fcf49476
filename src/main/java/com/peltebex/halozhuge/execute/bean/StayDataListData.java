/*
 * Holds the stay entries as a list of StayDataListItem objects.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class StayDataListData implements Serializable {
    public List<StayDataListItem> list;
}
