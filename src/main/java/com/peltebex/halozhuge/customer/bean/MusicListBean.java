/*
 * Response wrapper extending BaseHaloBean; data holds the music library payload.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 音乐库
 */
public class MusicListBean extends BaseHaloBean {

    public MusicListData data;

}
