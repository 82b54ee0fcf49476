/*
 * Carries a StartPageData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class StartPageBean extends BaseHaloBean {
    public StartPageData data;
}
