/*
 * Adds one data field to BaseHaloBean to carry the channel payload.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ChannelBean extends BaseHaloBean {

    public ChannelData data;

}
