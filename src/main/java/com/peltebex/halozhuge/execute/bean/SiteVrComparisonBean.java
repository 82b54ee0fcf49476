/*
 * Adds a data field carrying share details for the comparison to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 *
 * 执行-分享-场景方案对比
 */

public class SiteVrComparisonBean extends BaseHaloBean {

    public SiteVrComparisonData data;
}
