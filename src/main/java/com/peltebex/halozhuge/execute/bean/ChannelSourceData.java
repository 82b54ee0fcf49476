/*
 * Holds two ChannelSourceItem lists, one of channels and one of users.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 渠道来源
 */
public class ChannelSourceData implements Serializable {
    public List<ChannelSourceItem> list;
    public List<ChannelSourceItem> users;
}
