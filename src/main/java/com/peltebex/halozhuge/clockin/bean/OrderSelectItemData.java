/*
 * Holds a single OrderSelectItem, stored in the field named images.
 */
package com.peltebex.halozhuge.clockin.bean;

import java.io.Serializable;

public class OrderSelectItemData implements Serializable {
    public OrderSelectItem images;
}
