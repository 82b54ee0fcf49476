/*
 * Event pairing an order id with a list of ids; the constructor's recommend_ids argument becomes
 * the ids field, uncopied.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;
import java.util.List;

public class ImageLiveDeleteIdsChangeEvent implements Serializable {
    public String order_id;
    public List<String> ids;

    public ImageLiveDeleteIdsChangeEvent(String order_id, List<String> recommend_ids) {
        this.order_id = order_id;
        this.ids = recommend_ids;
    }

}
