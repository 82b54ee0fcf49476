/*
 * Serializable record of date, title and naming strings plus a CarItem list, which must itself be
 * Serializable for this record to serialize.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.execute.bean.CarItem;

import java.io.Serializable;
import java.util.List;

public class ClothesAppointDateListItem implements Serializable {

    public String date;
    public String date_title;
    public String id;
    public String name;
    public String parent_id;
    public String title;
    public List<CarItem> list;
}
