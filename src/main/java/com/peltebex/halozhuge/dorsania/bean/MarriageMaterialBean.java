/*
 * Response wrapper that adds a MarriageMaterialData payload to the fields of BaseHaloBean.
 */
package com.peltebex.halozhuge.dorsania.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MarriageMaterialBean extends BaseHaloBean {
    public MarriageMaterialData data;
}
