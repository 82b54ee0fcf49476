/*
 * Holds an int total and an OrderRiskWarningItem list, and implements BaseListFragment.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

import or.BaseListFragment;

public class OrderRiskWarningData implements Serializable, BaseListFragment {
    public int total;
    public List<OrderRiskWarningItem> list;
}
