/*
 * Holds two lists of OrderRiskLevelDescItem, list and remark_list, and implements
 * BaseListFragment.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

import or.BaseListFragment;

public class OrderRiskLevelDescData implements Serializable, BaseListFragment {
    public List<OrderRiskLevelDescItem> list;
    public List<OrderRiskLevelDescItem> remark_list;
}
