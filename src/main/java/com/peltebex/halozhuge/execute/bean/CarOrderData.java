/*
 * Payload holding the CarOrderItem entries for car-order viewing.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单看车
 */
public class CarOrderData implements Serializable {
    public List<CarOrderItem> list;
}
