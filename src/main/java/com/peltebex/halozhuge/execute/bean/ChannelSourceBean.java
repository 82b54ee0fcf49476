/*
 * Response wrapper whose data carries channel-source options.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 渠道来源
 */
public class ChannelSourceBean extends BaseHaloBean {
    public ChannelSourceData data;
}
