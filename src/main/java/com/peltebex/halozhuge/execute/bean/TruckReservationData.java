/*
 * Holds reservation entries as ClothesAppointDateListItem objects reused from the clothes shopping
 * package.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointDateListItem;

import java.io.Serializable;
import java.util.List;

public class TruckReservationData implements Serializable {
    public List<ClothesAppointDateListItem> list;
}
