/*
 * Response type for the category list request; data carries the categories returned by the server.
 */
package com.peltebex.halozhuge.execute.live.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CateBean extends BaseHaloBean {
    public CateData data;

}
