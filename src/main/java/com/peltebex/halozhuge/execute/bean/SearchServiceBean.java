/*
 * Adds a data field holding the service search result to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SearchServiceBean extends BaseHaloBean {

    public SearchServiceData data;
}
