/*
 * Response wrapper that carries one SharePicsItem as its data.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class SharePicsDetailBean extends BaseHaloBean {
    public SharePicsItem data;//分享图
}
