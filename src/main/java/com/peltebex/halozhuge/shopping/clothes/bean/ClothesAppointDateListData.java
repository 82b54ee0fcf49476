/*
 * Serializable holder for a list of ClothesAppointDateListItem entries; the list stays null until
 * assigned.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ClothesAppointDateListData implements Serializable{

    public List<ClothesAppointDateListItem> list;

}
