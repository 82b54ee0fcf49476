/*
 * One page of DkpItem entries, with a total count and two point values kept as strings.
 */
package com.peltebex.halozhuge.tool.bean;

import java.io.Serializable;
import java.util.List;

public class DkpData implements Serializable {

    public List<DkpItem> list;
    public int total;
    public String dkp_point;
    public String trust_point;
}
