/*
 * Event whose sole payload is the order_id string given to its constructor.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class ImageLiveSubmitSelectRecommendChangeEvent implements Serializable {
    public String order_id;

    public ImageLiveSubmitSelectRecommendChangeEvent(String order_id) {
        this.order_id = order_id;
    }

}
