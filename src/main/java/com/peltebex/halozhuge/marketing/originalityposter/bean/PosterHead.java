/*
 * Holds only an int total, set through its single constructor. It has no no-argument constructor.
 */
package com.peltebex.halozhuge.marketing.originalityposter.bean;

import java.io.Serializable;

/**
 * 描述：海报头部
 */
public class PosterHead implements Serializable {

    public int total;

    public PosterHead(int total) {
        this.total = total;
    }
}
