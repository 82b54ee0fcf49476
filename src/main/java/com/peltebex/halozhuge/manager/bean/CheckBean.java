/*
 * Wraps a CheckData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 营销提示
 */
public class CheckBean extends BaseHaloBean {
    public CheckData data;
}
