/*
 * Carries a PerformUserData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//执行人
public class PerformUserBean extends BaseHaloBean {
    public PerformUserData data;
}
