/*
 * Event that wraps one ShareData object, held by reference.
 */
package com.peltebex.halozhuge.eventbus;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class HomeShareEvent implements Serializable {
    public ShareData data;

    public HomeShareEvent(ShareData data) {
        this.data = data;
    }
}
