/*
 * Carries an UpdateWebLocalData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 获取更新资源
 */
public class UpdateWebLocalBean extends BaseHaloBean {
    public UpdateWebLocalData data;
}
