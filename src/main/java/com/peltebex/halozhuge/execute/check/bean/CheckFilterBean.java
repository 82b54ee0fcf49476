/*
 * Extends BaseHaloBean and carries a list of CheckFilterData in data.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class CheckFilterBean extends BaseHaloBean{
    public List<CheckFilterData> data;
}
