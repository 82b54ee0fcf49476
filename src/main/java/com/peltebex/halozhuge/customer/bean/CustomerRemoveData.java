/*
 * Payload of the removable-sharer list; list holds one CustomerRemoveItem per entry.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 分享人移除列表data
 */
public class CustomerRemoveData implements Serializable {
    public List<CustomerRemoveItem> list;

}
