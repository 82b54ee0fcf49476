/*
 * Adds a data field holding the grouped site list to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 场景管理列表
 */

public class SiteManageListBean extends BaseHaloBean {

    public SiteManageListData data;
}
