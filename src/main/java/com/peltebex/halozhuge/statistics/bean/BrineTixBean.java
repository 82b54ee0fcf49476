/*
 * Extends BaseHaloBean with a data field that holds a list of BrineTixData groups.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class BrineTixBean extends BaseHaloBean {

    public List<BrineTixData> data;
}
