/*
 * Extends BaseHaloBean with a data field holding a MakePosterImageListData payload.
 */
package com.peltebex.halozhuge.execute.crm.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class MakePosterImageListBean extends BaseHaloBean{
    public MakePosterImageListData data;
}
