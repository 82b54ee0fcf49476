/*
 * Holds only a list of RoutePlanItem entries.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class RoutePlanData implements Serializable {
    public List<RoutePlanItem> list;
}
