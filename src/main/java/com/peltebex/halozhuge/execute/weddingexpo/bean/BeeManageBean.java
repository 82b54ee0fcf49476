/*
 * Response type extending the shared base bean, carrying its payload in data.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class BeeManageBean extends BaseHaloBean {

    public BeeManageData data;
}
