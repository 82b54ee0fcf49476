/*
 * Carries a list of FilterTitleItem filter groups in data.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

//筛选条件
public class FilterBean extends BaseHaloBean {
    public List<FilterTitleItem> data;
}
