/*
 * Carries a CollectionData payload in its data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CollectionBean extends BaseHaloBean {
    public CollectionData data;
}
