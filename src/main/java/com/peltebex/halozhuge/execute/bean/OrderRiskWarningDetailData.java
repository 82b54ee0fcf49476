/*
 * Heads a risk warning detail with title, level, score, color and info strings, followed by
 * OrderRiskWarningDetailItem entries. It implements BaseListFragment.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

import or.BaseListFragment;

public class OrderRiskWarningDetailData implements Serializable, BaseListFragment {
    public String title;
    public String subtitle;
    public String level;
    public String level_title;
    public String score;
    public String color;
    public String info;
    public List<OrderRiskWarningDetailItem> list;
}
